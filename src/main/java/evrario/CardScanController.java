/*
 * Camera frames come in through onPreviewFrame and go to the OcrController only once geometry is
 * set and the state is SCAN. The OCR answers through onFieldRecognized, which checks each field,
 * stores accepted values under lock and posts showCard to the main thread. showCard copies the
 * stored values, updates the card view and marks the scan finished once the required fields are
 * present, so onCardScanned fires a single time. lock also guards paused, which the session-side
 * classes change through these package-private fields. onCameraReady must come before frames are
 * scanned, and destroy ends the pipeline.
 */
package evrario;

import android.content.Context;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterfaceSettings.FieldName;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Card-scan controller: takes the camera's frames (it is the CameraController's listener), drives
 * the card OCR and decides on what it reads. A number is accepted when its check digit is right and
 * its card type is among the supported ones, an expiry when it is a month not yet past. The card
 * is done once the number and each required field are accepted. Scanning waits for the backend
 * session, asked for a scan reference on construction: NetswipeSessionCallback sets scanReference
 * and opens readyCondition, and ScanResumeTask, started by resume(), then unpauses and tells the
 * scanner.
 */
public class CardScanController implements OcrCallback, CameraListener {
	/**
	 * Stays closed until the session callback opens it, so a resume task started early waits for
	 * it rather than unpausing.
	 */
	final ConditionVariable readyCondition = new ConditionVariable();
	/**
	 * Guards paused, finished and every stored card field, because OCR results, the session task
	 * and the UI thread all touch them.
	 */
	final Object lock = new Object();
	final CardScanner scanner;
	String scanReference;
	/**
	 * Starts true, so no frame is scanned before the session has supplied a scan reference.
	 */
	boolean paused = true;

	private final Context context;
	private final NetswipeSession session;
	private final OcrController ocrController;
	private final CardInfoView cardInfoView;
	private final ArrayList<CreditCardType> supportedTypes;
	private final boolean expiryRequired;
	private final boolean nameRequired;
	private final NetswipeSessionCallback sessionCallback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ScreenGeometry geometry;
	private boolean finished;
	private String number;
	private CreditCardType type;
	private int expiryMonth;
	private int expiryYear;
	private String holderName;

	public CardScanController(Context context, NetswipeSession session, CameraConfig config, CardScanner scanner,
			CardInfoView cardInfoView, ArrayList<CreditCardType> supportedTypes, boolean expiryRequired, boolean nameRequired) {
		this.context = context;
		this.session = session;
		this.scanner = scanner;
		this.cardInfoView = cardInfoView;
		this.supportedTypes = supportedTypes;
		this.expiryRequired = expiryRequired;
		this.nameRequired = nameRequired;
		// The OCR is told to read expiry and name only when they are required, so fields that are
		// not needed are never recognized or checked.
		ocrController = new OcrController(context, config, this);
		ocrController.setExpiryEnabled(expiryRequired);
		ocrController.setNameEnabled(nameRequired);
		sessionCallback = new NetswipeSessionCallback(this);
		// The request goes out during construction, so scanReference stays null until the session
		// callback sets it.
		session.requestScanReference(sessionCallback);
	}

	/** Scanning resumes, on a worker thread, once the session is ready. */
	public void resume() {
		new Thread(new ScanResumeTask(sessionCallback)).start();
	}

	public void pause() {
		synchronized (lock) {
			paused = true;
		}
	}

	/** The holder's name as the user confirmed it; one changed from the name read goes to the backend. */
	public void confirmCardHolderName(String name) {
		// A name equal to the one the OCR read sends nothing. If the OCR read no name, any
		// confirmed name is sent.
		if (!name.equals(holderName)) {
			new UpdateCardHolderNameTask(session, scanReference, name.toCharArray()).execute(new Void[0]);
		}
	}

	public void destroy() {
		// Pausing first makes getScanState report PAUSED, so no new frames reach the OCR while its
		// threads stop.
		pause();
		ocrController.stopThreads();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// geometry stays null until onCameraReady, so frames that arrive before the frame config
		// is set are skipped.
		if (geometry != null && getScanState() == ScanState.SCAN) {
			ocrController.startScan(data, false);
		}
		// The buffer goes back to the camera's callback queue for every frame, even unscanned
		// ones, so the preview keeps receiving buffers.
		if (camera != null) {
			camera.addCallbackBuffer(data);
		}
	}

	@Override
	public void updateControls(boolean previewStarted) {
	}

	@Override
	public void onError(final Throwable throwable) {
		scanner.onCameraError(throwable);
	}

	@Override
	public void onCameraStarted() {
	}

	@Override
	public void onCameraReady(ScreenGeometry geometry) {
		ocrController.setFrameConfig(geometry);
		this.geometry = geometry;
	}

	@Override
	public ScanState getScanState() {
		synchronized (lock) {
			// finished outranks paused, so a completed scan never reports SCAN again, even after
			// resume.
			return finished ? ScanState.FINISHED : paused ? ScanState.PAUSED : ScanState.SCAN;
		}
	}

	@Override
	public OcrErrorType onFieldRecognized(FieldName fieldType, StringBuilder text, boolean valid, long passedTime) {
		// A null return means the field was accepted; a non-null value names why it was refused.
		if (!valid) {
			return OcrErrorType.CARD_NOT_DETECTED;
		}
		String value = text.toString().trim();
		switch (fieldType) {
		case NUMBER:
			// The Luhn check runs before the type lookup, so a misread number is refused as
			// INVALID_NUMBER even when its prefix matches a brand.
			if (!isLuhnValid(value)) {
				return OcrErrorType.INVALID_NUMBER;
			}
			CreditCardType cardType = getCardType(value);
			// A number with no matching prefix gets UNKNOWN and is refused unless UNKNOWN is in
			// the supported list.
			if (!supportedTypes.contains(cardType)) {
				return OcrErrorType.CARD_TYPE_NOT_SUPPORTED;
			}
			synchronized (lock) {
				number = value;
				type = cardType;
			}
			break;
		case EXPIRY:
			// Expects "MM/YY". Any other length gives month 0 and is refused; "07/25" gives month
			// 7.
			int month = value.length() == 5 ? Integer.parseInt(value.substring(0, 2)) : 0;
			if (month < 1 || month > 12) {
				return OcrErrorType.INVALID_EXPIRY;
			}
			// The two digits after the slash are read as a year in the 2000s, so "07/25" gives
			// 2025.
			int year = 2000 + Integer.parseInt(value.substring(3));
			Calendar now = Calendar.getInstance();
			// Both sides are counted in months, and Calendar.MONTH is zero-based, hence the +1. A
			// card expiring 07/25 (2025*12+7 = 24307) is still accepted during July 2025 and
			// refused from August.
			if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
				return OcrErrorType.CARD_EXPIRED;
			}
			synchronized (lock) {
				expiryMonth = month;
				expiryYear = year;
			}
			break;
		case NAME:
			synchronized (lock) {
				holderName = value;
			}
			break;
		default:
			return null;
		}
		// The card view and the scanner are used only on the main looper's thread, so the update
		// is posted there.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showCard();
			}
		});
		return null;
	}

	/** On the UI thread: shows what is read so far and reports the card once it is complete. */
	private void showCard() {
		String cardNumber;
		CreditCardType cardType;
		int month;
		int year;
		String name;
		synchronized (lock) {
			// Nothing is shown until a number is accepted. Once finished is set, later results
			// change nothing, so the card is reported only once.
			if (finished || number == null) {
				return;
			}
			cardNumber = number;
			cardType = type;
			month = expiryMonth;
			year = expiryYear;
			name = holderName;
			// For example, with expiry required, name not required and month 7 stored, finished
			// becomes true.
			finished = (!expiryRequired || month > 0) && (!nameRequired || name != null);
		}
		cardInfoView.setCreditCardNumber(group(cardNumber, cardType));
		cardInfoView.showCardLogo(cardType, context.getResources());
		if (month > 0) {
			// Month 7 and year 2025 display as "07/25".
			cardInfoView.setExpiryDate(String.format("%02d/%02d", month, year % 100));
		}
		// This reads the finished flag just set above, through the lock again.
		if (getScanState() == ScanState.FINISHED) {
			scanner.onCardScanned(cardNumber, cardType, month, year, name);
		}
	}

	@Override
	public void onResultStatus(final OcrErrorType result) {
		// Statuses go to the scanner on the main thread, as CardScanner expects.
		handler.post(new Runnable() {
			@Override
			public void run() {
				scanner.onScanStatus(result);
			}
		});
	}

	/** Sent by nothing in this pipeline. */
	@Override
	public void onImageAvailable(int type, byte[] data, int width, int height) {
	}

	/** Processed previews are not enabled here. */
	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
	}

	@Override
	public void onScaleChanged(float scaleFactor) {
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onOcrFlagsChanged(boolean expEnabled, boolean healthCardEnabled) {
	}

	@Override
	public void onFrameProcessed(boolean cropped, byte[] outBuffer, int previewWidth, int previewHeight, boolean holeOnly) {
	}

	/** The Luhn check: doubling every second digit from the right, the sum is a multiple of 10. */
	static boolean isLuhnValid(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			// Digits are taken from the right, so i = 1, 3, 5 are the doubled positions.
			int digit = digits.charAt(digits.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					// A doubled digit over 9 has 9 taken off, the same as adding its two digits: 8
					// doubles to 16, which becomes 7.
					digit -= 9;
				}
			}
			sum += digit;
		}
		// An empty string gives sum 0 but is refused by the length test. "79927398713" sums to 70
		// and passes.
		return digits.length() > 0 && sum % 10 == 0;
	}

	/** The brand by the number's issuer prefix. */
	static CreditCardType getCardType(String number) {
		// The number needs at least four characters, or substring throws; all three prefixes are
		// parsed up front.
		int two = Integer.parseInt(number.substring(0, 2));
		int three = Integer.parseInt(number.substring(0, 3));
		int four = Integer.parseInt(number.substring(0, 4));
		// Order matters: a 36 or 38 prefix is Diners Club before the JCB range is tried, and JCB's
		// 3528 to 3589 is tested before the later brands.
		if (two == 34 || two == 37) {
			return CreditCardType.AMERICAN_EXPRESS;
		}
		if ((three >= 300 && three <= 305) || two == 36 || two == 38 || two == 39) {
			return CreditCardType.DINERS_CLUB;
		}
		if (four >= 3528 && four <= 3589) {
			return CreditCardType.JCB;
		}
		if (number.charAt(0) == '4') {
			return CreditCardType.VISA;
		}
		// MasterCard has two ranges: 51 to 55, and the four-digit 2221 to 2720, so "2221..." is
		// MasterCard.
		if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
			return CreditCardType.MASTER_CARD;
		}
		if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
			return CreditCardType.DISCOVER;
		}
		if (two == 62) {
			return CreditCardType.CHINA_UNIONPAY;
		}
		return CreditCardType.UNKNOWN;
	}

	/** Groups of four digits; American Express and Diners Club as 4-6-rest. */
	private static String group(String number, CreditCardType type) {
		int[] breaks = type == CreditCardType.AMERICAN_EXPRESS || type == CreditCardType.DINERS_CLUB ? new int[] { 4, 10 } : new int[] { 4, 8, 12, 16 };
		StringBuilder grouped = new StringBuilder(number);
		// Spaces are inserted from the last break backwards, so earlier positions are not shifted
		// by later inserts.
		for (int i = breaks.length - 1; i >= 0; i--) {
			// A break at or past the end adds no trailing space: 16 digits become "4111 1111 1111
			// 1111", and Amex "378282246310005" becomes "3782 822463 10005".
			if (breaks[i] < number.length()) {
				grouped.insert(breaks[i], ' ');
			}
		}
		return grouped.toString();
	}
}
