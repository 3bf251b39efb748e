package com.bririza.miaomiaovr.model;

/**
 * Progress of a creator's service application: status 1 done; fans, published videos and
 * whether a mobile number is bound.
 */
public class ServiceInfo {
    public int status;
    public int fansCnt;
    public int publishVideoCnt;
    public boolean mobileBind;
}
