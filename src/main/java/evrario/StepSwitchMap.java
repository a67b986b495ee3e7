package evrario;

/**
 * Maps each Step ordinal to a case number from 1 to 6. A constant missing at runtime leaves its
 * slot at 0.
 */
public class StepSwitchMap {
	public static final int[] $SwitchMap$evrario$Step = new int[ScreenName.values().length];

	static {
		try {
			$SwitchMap$evrario$Step[ScreenName.COUNTRY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[ScreenName.COUNTRY_LIST.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[ScreenName.DOCUMENT_TYPE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[ScreenName.LOADING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[ScreenName.CAMERA.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[ScreenName.VERIFY.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}
