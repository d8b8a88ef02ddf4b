/*
 * Listens for incoming SMS broadcasts and rebuilds each message from the raw PDUs in the intent
 * extras. It strips each body down to its digits and hands them to a new verification-code
 * fragment when the displayed sender equals the fixed sender name; any failure is dropped without
 * notice.
 */
package net.calleza.QPay.SMSDetector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import net.calleza.QPay.Register.EnterVerificationCodeFragment;

public class IncomingSms extends BroadcastReceiver {
    public IncomingSms() {
    }
    public void onReceive(Context context, Intent intent) {

        Bundle myBundle = intent.getExtras();

        if(myBundle!=null) {
            try
            {
                // A missing pdus extra gives null here, so the loop throws a NullPointerException
                // that the outer catch absorbs.
                Object[] pdus = (Object[]) myBundle.get("pdus");
                for(int i=0; i<pdus.length; i++)
                {
                    SmsMessage message = SmsMessage.createFromPdu((byte[])pdus[i]);
                    String senderNumber = message.getDisplayOriginatingAddress();
                    // Every run of non-digits is removed, so a body such as "Code: 48-21" yields
                    // "4821".
                    String messageBody = message.getDisplayMessageBody().replaceAll("\\D+","");
                    try {
                        if (senderNumber.equals("QPay")) {
                            EnterVerificationCodeFragment enterVerificationCodeFragment=new EnterVerificationCodeFragment();
                            enterVerificationCodeFragment.recivedSms(messageBody);
                        }
                    }catch (Exception e){

                    }
                }
            }
            catch(Exception e)
            {

            } }
    }

}
