package com.rendara.mw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.infrastructure.CommonObservable;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.view.MainActivity;
import com.rendara.mw.view.history.HistoryFragment;
import com.rendara.mw.view.history.TransactionDetailFragment;
import com.rendara.mw.view.infor.InfoFragment;
import com.rendara.mw.view.topup.AddAddressFragment;
import com.rendara.mw.view.topup.CreditCardPaymentFragment;
import com.rendara.mw.view.topup.StepFourFragment;
import com.rendara.mw.view.topup.StepOneFragment;
import com.rendara.mw.view.topup.StepThreeFragment;
import com.rendara.mw.view.topup.StepTwoFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import example.airtime.AirtimeService;

/** Starts the app as a user does, against the stand-in web service, and waits for its answers. */
public final class AppTestSupport {

	private static final Class<?>[] SINGLETONS = { StepOneFragment.class, StepTwoFragment.class,
			StepThreeFragment.class, StepFourFragment.class, CreditCardPaymentFragment.class, AddAddressFragment.class,
			HistoryFragment.class, TransactionDetailFragment.class, InfoFragment.class, CommonObservable.class,
			ProductTopUpMetaData.class, AirtimeTopUpController.class };

	private AppTestSupport() {
	}

	/**
	 * The app keeps its screens and controllers in static singletons, and the test JVM keeps
	 * statics from one test to the next: a new app start begins without them.
	 */
	public static MainActivity startApp() throws Exception {
		AirtimeService.start();
		for (Class<?> type : SINGLETONS) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until the condition holds: loopj's answers arrive only while it runs. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
