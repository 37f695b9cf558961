/*
 * Handles incoming SMS broadcasts. It rebuilds the full text from every PDU part. Only when the
 * first part's sender equals "801827", ignoring case, does it look for a standalone run of 6
 * digits, then 7, then 8. The first run found is saved with apply() under
 * TagName.SMS_PIN_READ_STRING in the private preferences file TagName.SHARED_PREF_PIN. Other
 * senders, or bodies without such a run, change nothing.
 */
package com.ralrirex.iqra.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.ralrirex.iqra.utils.TagName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncomingSms extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        
        Log.d("messg","got message");

        if (bundle != null) {

        	// A long SMS is delivered as several PDUs in this array, so their bodies are joined in
        	// order before searching.
        	final Object[] pdusObj = (Object[]) bundle.get("pdus");
        	// With no parts there is no body to search and no messages[0] to read the sender from.
        	if(pdusObj.length == 0){
        		return;
        	}

        	SmsMessage[] messages = new SmsMessage[pdusObj.length];
        	StringBuilder stringBuilder = new StringBuilder();
        	
        	for (int i = 0; i < pdusObj.length; i++) {
        		messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
        		stringBuilder.append(messages[i].getMessageBody());
        	}
        	
        	String smsSender = messages[0].getOriginatingAddress();
        	Log.e("Sender",smsSender);
            if(smsSender.equalsIgnoreCase("801827"))
            {
                // Look for a 6, then 7, then 8 digit PIN in the message body
                String smsBody = stringBuilder.toString();
                // Each length matches only a whole run of digits, so "12345678" is read by the
                // 8-digit pattern, not cut to "123456".
                Pattern p = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])");
                Matcher m = p.matcher(smsBody);
                String pin = "";
                // find() returns the first match in the body, so "Code 123456, ref 654321" yields
                // "123456".
                if(m.find()) {
                    pin = m.group(0);
                }
                else {
                    p = Pattern.compile("(?<![0-9])[0-9]{7}(?![0-9])");
                    m = p.matcher(smsBody);
                    if(m.find()) {
                        pin = m.group(0);
                    }
                    else {
                        p = Pattern.compile("(?<![0-9])[0-9]{8}(?![0-9])");
                        m = p.matcher(smsBody);
                        if(m.find()) {
                            pin = m.group(0);
                        }
                    }
                }
                // pin stays empty when no length matched, so an earlier stored PIN is left in
                // place.
                if(!pin.isEmpty())
                {
                    try{
                        SharedPreferences sharedPreferences = context.getSharedPreferences(TagName.SHARED_PREF_PIN, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(TagName.SMS_PIN_READ_STRING,pin);
                        editor.apply();
                    }catch (Exception e) {
                        // Failures are only logged, so the broadcast still completes normally.
                        Log.e("Exception", "IncomingSms", e);
                    }
                }
            }
        }
    }
}
