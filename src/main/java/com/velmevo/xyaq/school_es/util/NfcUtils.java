/*
 * Sets up NFC foreground dispatch for an activity and decodes the text of a tag it receives. The
 * constructor fills the four static fields, and the activity passes them to
 * enableForegroundDispatch while it is resumed. The tag then arrives as a new intent to that same
 * activity, and readNFCFromTag turns its NDEF payload into a string. The fields are shared, so
 * constructing for another activity replaces them.
 */
package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * The NFC foreground dispatch of the patrol check-in screen and the reading of a tag's text.
 * Creating it fills the statics that the screen hands to enableForegroundDispatch; without NFC
 * hardware mNfcAdapter stays null.
 */
public class NfcUtils {

    public static NfcAdapter mNfcAdapter;
    public static IntentFilter[] mIntentFilter;
    public static PendingIntent mPendingIntent;
    public static String[][] mTechList;

    public NfcUtils(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (mNfcAdapter == null) {
            // With no adapter, the other statics keep their earlier values (null on first use), so
            // callers must check mNfcAdapter before enabling dispatch.
            ToastUtils.show("设备不支持NFC");
            return;
        }
        // A disabled adapter only triggers a warning; dispatch is still prepared, so it works once
        // NFC is switched on.
        if (!mNfcAdapter.isEnabled()) {
            ToastUtils.show("请在系统设置中先启用NFC功能");
        }
        // SINGLE_TOP delivers the tag to the running instance through onNewIntent instead of
        // starting a new copy of the activity.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From S on, a PendingIntent must declare its mutability, and this one has to be mutable
        // because the system adds the tag extras to it.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            LogUtils.e("NfcUtils", e.toString());
        }
        mIntentFilter = new IntentFilter[]{ndef, new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
        // Each inner array is one alternative, so a tag that supports either Ndef or NfcA matches
        // the tech filter.
        mTechList = new String[][]{{Ndef.class.getName()}, {NfcA.class.getName()}};
    }

    /**
     * The text of the first NDEF record of the tag in the intent (a well-known text record loses
     * its status byte and language code); null when the intent holds no NDEF message.
     */
    public static String readNFCFromTag(Intent intent) throws UnsupportedEncodingException {
        Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (raw == null || raw.length == 0) {
            return null;
        }
        // Only the first message and its first record are read.
        NdefMessage message = (NdefMessage) raw[0];
        NdefRecord[] records = message.getRecords();
        if (records.length == 0) {
            return null;
        }
        NdefRecord record = records[0];
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)
                && payload.length > 0) {
            // The top bit of the status byte selects the encoding and its low six bits give the
            // length of the language code. For example, 0x02 means UTF-8 with a two-byte code such
            // as "en", so the text starts at offset 3.
            String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
            int langLength = payload[0] & 0x3f;
            return new String(payload, langLength + 1, payload.length - langLength - 1, encoding);
        }
        // Any other record, such as a URI or MIME record, is decoded as UTF-8 bytes from its first
        // payload byte.
        return new String(payload, "UTF-8");
    }
}
