/*
 * Contract for types that convert themselves from and to an Android NdefRecord.
 */
package com.evdevik.nativenfc.interfaces;

import android.nfc.NdefRecord;

public interface INDEFRecordSerializable {

    void parseNDEFRecord(NdefRecord record);
    NdefRecord toNDEFRecord();

}
