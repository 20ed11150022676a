/*
 * Configures the expansion-file downloader service: it returns the key and salt constants the
 * service asks for, and names GoogleAlarmReceiver as the receiver class for its alarms.
 */
package it.ralletix.sbkvrdaydream;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderGoogle extends DownloaderService
{
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 , 0, 0, 0, 0 };
    @Override
    public String getPublicKey()
    {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT()
    {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName()
    {
        return GoogleAlarmReceiver.class.getName();
    }
}
