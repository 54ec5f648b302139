// Stand-in for the payment service that pay.VideoPay pays through (the app names no payment
// library; its choices are Alipay, WeChat Pay and Tenpay). No money moves: every payment answers
// unpaid. Nothing here can switch that: only test code may set the field to answer paid.
package billing;

public final class Billing {

	private static boolean answerPaid;

	private Billing() {
	}

	/** Pays price for the item by the chosen way; true only when the payment went through. */
	public static boolean pay(String item, String price, String way) {
		return answerPaid;
	}
}
