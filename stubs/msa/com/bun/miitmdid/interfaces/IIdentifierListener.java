// A plain stand-in for the MSA OAID SDK's IIdentifierListener: whether the identifiers are supported, and
// their supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
