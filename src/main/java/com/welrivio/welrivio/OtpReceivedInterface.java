/*
 * Callback with one method that receives an otp string and one that signals a timeout.
 */
package com.welrivio.welrivio;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);

    void onOtpTimeout();
}
