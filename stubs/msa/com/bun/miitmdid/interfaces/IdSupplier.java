// A plain stand-in for the MSA (China mobile security alliance) OAID SDK's IdSupplier: the device
// identifiers it hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
