/*
 * Sends NFC events to a named Unity GameObject through UnityPlayer.UnitySendMessage, passing a
 * fixed method name and the event's JSON text.
 */
package com.evdevik.nativenfc;

import com.evdevik.nativenfc.model.NDEFReadResult;
import com.evdevik.nativenfc.model.NDEFWriteResult;
import com.evdevik.nativenfc.model.NFCTag;
import com.unity3d.player.UnityPlayer;

public class UnityCallback {

    private String gameObjectName;

    public UnityCallback(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    /**
     * UnitySendMessage finds its receiver by name, so these method name strings must match the
     * Unity-side methods exactly.
     */
    public void onNFCTagDetected(NFCTag nfcTag) {
        UnityPlayer.UnitySendMessage(this.gameObjectName, "OnNFCTagDetected", nfcTag.toJSON().toString());
    }

    public void onNDEFReadFinished(NDEFReadResult result){
        UnityPlayer.UnitySendMessage(this.gameObjectName, "OnNDEFReadFinished", result.toJSON().toString());
    }

    public void onNDEFWriteFinished(NDEFWriteResult result){
        UnityPlayer.UnitySendMessage(this.gameObjectName, "OnNDEFWriteFinished", result.toJSON().toString());
    }
}
