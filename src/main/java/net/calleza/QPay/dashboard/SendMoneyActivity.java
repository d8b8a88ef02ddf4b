package net.calleza.QPay.dashboard;

import net.calleza.QPay.Send.SendMainActivity;

/**
 * The dashboard's name for the send-money screen, which the Send package calls SendMainActivity
 * (PaymentFundTransferFriend goes back to that one); both open the same friend list.
 */
public class SendMoneyActivity extends SendMainActivity {
}
