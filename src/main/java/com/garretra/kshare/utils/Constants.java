package com.garretra.kshare.utils;

public class Constants {
	/** Request and result code of the charge screen (ChargeCrashActivity). */
	public static final int CHARGE_REQUES_CODE = 1001;
	/** Extra: the account balance after charging (int). */
	public static final String BALANCE = "balance";
	/** Extra: the family club (Club). */
	public static final String CLUB = "club";
}
