/*
 * Gets the device identifiers OAID, VAID and AAID through MdidSdkHelper. init starts the SDK with
 * this object as its listener. The SDK then calls OnSupport, which stores the three ids in fields
 * and passes them, with the support flag, to the callback given to the constructor. Results arrive
 * only through that callback; init returns nothing.
 */
package com.bririza.miaomiaovr.image;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    String oaid;
    String vaid;
    String aaid;


    private OaidCallback callback;


    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        initSdk(context);
    }

    /**
     * SDK 初始化
     */
    private int initSdk(final Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With a null supplier, nothing is stored and the callback is not called.
        if (_supplier == null) {
            return;
        }
        oaid = _supplier.getOAID();
        vaid = _supplier.getVAID();
        aaid = _supplier.getAAID();

        if (callback != null) {
            callback.onIdsReady(isSupport, oaid, vaid, aaid);
        }

    }

    public interface OaidCallback {
        void onIdsReady(boolean isSupport, String oaid, String vaid, String aaid);

    }
}
