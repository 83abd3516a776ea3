package com.talrarel.time.studio.EL.Purchase;

/** Represents the result of an in-app billing operation. A result is composed of a response code (an integer) and possibly a message (String). You can get those by
 * calling {@link #GetResponse()} and {@link #GetMessage()}, respectively. You can also inquire whether a result is a success or a failure by calling {@link #IsSuccess()}
 * and {@link #IsFailure()}. <p/> 자주 쓰이는 것들 - <br/>
 * {@link #IAB_RESPONSE_OK} {@link #BAD_RESPONSE} {@link #USER_CANCELLED} {@link #IAB_RESPONSE_USER_CANCELED} */
public class Result {
	// 결과값의 기본값
	public final static int RESULT_BASE = -1000;

	// internal errors
	public static final int BAD_RESPONSE = RESULT_BASE - 2;
	public static final int REMOTE_EXCEPTION = RESULT_BASE - 1;
	public static final int VERIFICATION_FAILED = RESULT_BASE - 3;
	public static final int SEND_INTENT_FAILED = RESULT_BASE - 4;
	public static final int USER_CANCELLED = RESULT_BASE - 5;
	public static final int UNKNOWN_PURCHASE_RESPONSE = RESULT_BASE - 6;
	public static final int MISSING_TOKEN = RESULT_BASE - 7;
	public static final int UNKNOWN_ERROR = RESULT_BASE - 8;
	public static final int SUBSCRIPTIONS_NOT_AVAILABLE = RESULT_BASE - 9;
	public static final int INVALID_CONSUMPTION = RESULT_BASE - 10;

	// google play: Billing response codes
	public final static int IAB_RESPONSE_OK = 0;
	public final static int IAB_RESPONSE_USER_CANCELED = 1;
	public final static int IAB_RESPONSE_BILLING_UNAVAILABLE = 3;
	public final static int IAB_RESPONSE_ITEM_UNAVAILABLE = 4;
	public final static int IAB_RESPONSE_DEVELOPER_ERROR = 5;
	public final static int IAB_RESPONSE_ERROR = 6;
	public final static int IAB_RESPONSE_ITEM_ALREADY_OWNED = 7;
	public final static int IAB_RESPONSE_ITEM_NOT_OWNED = 8;

	private int mResponse;
	private String mMessage;

	public Result(int iResponse) {
		this(iResponse, "");
	}

	/**
	 * iMessage must not be null, because its length is read here. With an empty message only the
	 * description is stored, so Result(0) holds "0:OK".
	 */
	public Result(int iResponse, String iMessage) {
		mResponse = iResponse;
		mMessage = iMessage;
		// A non-empty message gets the description in brackets, so (7, "Buy") becomes
		// "Buy(response: 7:Item Already Owned)".
		if (iMessage.length() > 0) {
			mMessage += "(response: ";
		}
		mMessage += GetResponseDescription(mResponse);
		if (iMessage.length() > 0) {
			mMessage += ")";
		}
	}

	/** 구글 - 에러 코드(응답) */
	public int GetResponse() {
		return mResponse;
	}

	/** 구글 - 에러 메시지 */
	public String GetMessage() {
		return mMessage;
	}

	/** 구글 - 정상 처리인지 여부 */
	public boolean IsSuccess() {
		return mResponse == IAB_RESPONSE_OK;
	}

	/** 구글 - 에러 여부 */
	public boolean IsFailure() {
		return !IsSuccess();
	}

	/** 구글 - 에러 텍스트 */
	public String ToString() {
		return "PurchaseResult : " + GetMessage();
	}

	/**
	 * Internal codes are RESULT_BASE or lower and map by their distance below RESULT_BASE. For
	 * example, -1003 gives index 3, "-1003:Purchase signature verification failed". Billing codes
	 * from 0 to 8 index their own table directly.
	 */
	public static String GetResponseDescription(int iResponseCode) {
		// Each table's position must match its code value, so entries cannot be reordered or
		// removed without shifting every later code.
		String[] aIABMessages = ("0:OK/1:User Canceled/2:Unknown/" + "3:Billing Unavailable/4:Item Unavailable/" + "5:Developer Error/6:Error/7:Item Already Owned/8:Item Not Owned").split("/");
		String[] aMessages = ("-1000:OK/-1001:Remote exception/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/" + "-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/" + "-1008:Unknown error/-1009:Subscriptions not available/" + "-1010:Invalid consumption attempt").split("/");

		String aDescription;
		// IAB error 코드 - 음수로 표기됨.
		if (iResponseCode <= RESULT_BASE) {
			int aIndex = (RESULT_BASE - iResponseCode);
			// Codes below -1010 fall outside the table and are reported as "<code>:Unknown".
			if (aIndex < 0 || aIndex >= aMessages.length) {
				aDescription = String.valueOf(iResponseCode) + ":Unknown";
			} else {
				aDescription = aMessages[aIndex];
			}
		} else {// Billing response 코드
			// Codes from -999 to -1 land here and are reported as unknown, as are codes above 8.
			if (iResponseCode < 0 || iResponseCode >= aIABMessages.length) {
				aDescription = String.valueOf(iResponseCode) + ":Unknown";
			} else {
				aDescription = aIABMessages[iResponseCode];
			}
		}
		return aDescription;
	}
}
