package evrario;

/**
 * Maps each Step ordinal to a case number from 1 to 6. A constant missing at runtime leaves its
 * slot at 0.
 */
public class StepSwitchMap {
	public static final int[] $SwitchMap$evrario$Step = new int[Step.values().length];

	static {
		try {
			$SwitchMap$evrario$Step[Step.COUNTRY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[Step.COUNTRY_LIST.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[Step.DOCUMENT_TYPE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[Step.LOADING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[Step.CAMERA.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$evrario$Step[Step.VERIFY.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}
