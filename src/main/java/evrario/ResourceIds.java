/*
 * Builds every scan screen in code and gives each view a fixed id from one range, so fragments can
 * find views by these constants. createLayout builds the camera screen, setupScanLayout adds the
 * scan screen's views on top of it, and layoutExtractionPanel places the panel's children for the
 * orientation. The private helper addWithId fills the parent, and rules builds RelativeLayout
 * parameters from a size, one margin for all sides and any number of anchorless rule verbs.
 */
package evrario;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import java.util.ArrayList;

/**
 * Builds the Netverify layouts in code and holds their view ids.
 */
public final class ResourceIds {
	/**
	 * The ids run consecutively from here up to FACE_VIEW; a new id must differ from all of them,
	 * because findViewById returns the first view it finds with an id.
	 */
	public static final int PREVIEW_CONTAINER = 0x0e000001;
	public static final int CAMERA_PREVIEW = 0x0e000002;
	public static final int CAMERA_SWITCH = 0x0e000003;
	public static final int FOCUS_SWITCH = 0x0e000004;
	public static final int FLASH_IMAGE = 0x0e000005;
	public static final int SCAN_OVERLAY = 0x0e000006;
	public static final int TEMPLATE_OVERLAY = 0x0e000007;
	public static final int PREVIEW_OVERLAY = 0x0e000008;
	public static final int ID_SCAN_OVERLAY = 0x0e000009;
	public static final int COUNTRY_HEADER = 0x0e00000a;
	public static final int ID_COUNTRY_HEADER = 0x0e00000b;
	public static final int ID_HELP_SCROLL_VIEW = 0x0e00000c;
	public static final int ID_HELP_LAYOUT = 0x0e00000d;
	public static final int ID_EXTRACTION_PANEL = 0x0e00000e;
	public static final int ID_EXTRACTION_PREVIEW_IMAGE = 0x0e00000f;
	public static final int ID_EXTRACT_BUTTON = 0x0e000010;
	public static final int ID_CANCEL_BUTTON = 0x0e000011;
	public static final int ID_FALLBACK_BUTTON = 0x0e000012;
	public static final int ID_EXTRACTION_PROGRESS = 0x0e000013;
	public static final int ID_EXTRACTION_INFO_TEXT = 0x0e000014;
	public static final int DOCUMENT_LIST = 0x0e000015;
	public static final int DOCUMENT_IMAGE = 0x0e000016;
	public static final int DOCUMENT_NAME = 0x0e000017;
	public static final int PROGRESS_VIEW = 0x0e000018;
	public static final int STATUS_IMAGE = 0x0e000019;
	/** The face scan's picture of the captured face (an ImageView, face mode only). */
	public static final int FACE_VIEW = 0x0e00001a;

	private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * Camera screen: the preview container (preview, scan overlay, and the template overlay or barcode overlay the
	 * mode needs), the camera and focus switches and the flash image.
	 */
	public static RelativeLayout createLayout(Activity activity, DocumentScanMode mode, ColorStateHolder layoutConfig) {
		RelativeLayout root = new RelativeLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		RelativeLayout container = new RelativeLayout(activity);
		container.setId(PREVIEW_CONTAINER);
		// The container fills the root; setupScanLayout later finds it by PREVIEW_CONTAINER.
		root.addView(container, new RelativeLayout.LayoutParams(MATCH, MATCH));
		// Children are drawn in the order they are added, so the preview lies under the overlays.
		addWithId(container, new TextureView(activity), CAMERA_PREVIEW);
		addWithId(container, new ScanOverlayView(activity), SCAN_OVERLAY);
		// Only the template matcher and standalone barcode modes get an extra overlay here; every
		// other mode gets none.
		if (mode == DocumentScanMode.TEMPLATEMATCHER) {
			addWithId(container, new TemplateOverlayView(activity), TEMPLATE_OVERLAY);
		} else if (mode == DocumentScanMode.STANDALONE_BARCODE) {
			addWithId(container, new PreviewView(activity), PREVIEW_OVERLAY);
		}

		// 16 dp in pixels, rounded, shared by the three bottom controls.
		int margin = DensityUtils.dpToPx(activity, 16);
		// The camera switch sits bottom-right, the focus switch bottom-left and the flash image
		// bottom-centre, each 16 dp from the edges.
		root.addView(createSwitch(activity, CAMERA_SWITCH, 0xFF5D9CEC, 0xFF3A7BD5),
				rules(WRAP, WRAP, margin, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
		root.addView(createSwitch(activity, FOCUS_SWITCH, 0xFF97BE0D, 0xFF6E8C0A),
				rules(WRAP, WRAP, margin, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT));
		ImageView flash = new ImageView(activity);
		flash.setId(FLASH_IMAGE);
		flash.setImageBitmap(DrawableComponent.createShape(DensityUtils.dpToPx(activity, 32), DensityUtils.dpToPx(activity, 32), 0xFFF1C40F));
		flash.setVisibility(View.GONE);
		root.addView(flash, rules(WRAP, WRAP, margin, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL));
		return root;
	}

	/**
	 * Two rounded squares of the same size, one per colour, become the slideshow's images.
	 */
	private static ImageSlideshowView createSwitch(Activity activity, int id, int firstColor, int secondColor) {
		ImageSlideshowView view = new ImageSlideshowView(activity);
		view.setId(id);
		int size = DensityUtils.dpToPx(activity, 32);
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		bitmaps.add(DrawableComponent.createShape(size, size, firstColor));
		bitmaps.add(DrawableComponent.createShape(size, size, secondColor));
		view.setBitmaps(bitmaps);
		return view;
	}

	/** Themes the camera controls with a selectable background. */
	public static void applyTheme(Activity activity, RelativeLayout root) {
		// A missing id is skipped, so the method also works on a root built without some of these
		// controls.
		for (int id : new int[] { CAMERA_SWITCH, FOCUS_SWITCH, FLASH_IMAGE }) {
			View view = root.findViewById(id);
			if (view != null) {
				view.setBackground(ThemeDrawables.createSelectableBackground(activity, 0x66000000));
			}
		}
	}

	/**
	 * Adds the scan screen's views to the camera layout: the scan overlay (with the card-side text for cards), the
	 * face view, the header, the help overlay, the extraction panel and the fallback button.
	 */
	public static void setupScanLayout(Activity activity, RelativeLayout layout, NVDocumentType documentType, DocumentScanMode mode, boolean isFace) {
		// The layout must come from createLayout: without the container this is null, and adding
		// the overlay throws.
		ViewGroup container = (ViewGroup) layout.findViewById(PREVIEW_CONTAINER);
		// Faces and passports get the plain overlay; every other document gets OverlayTextView,
		// which can show the card-side hint.
		addWithId(container, isFace || documentType == NVDocumentType.PASSPORT ? new PreviewView(activity) : new OverlayTextView(activity), ID_SCAN_OVERLAY);
		if (isFace) {
			ImageView face = new ImageView(activity);
			face.setId(FACE_VIEW);
			face.setVisibility(View.GONE);
			// The face view fills the layout and starts hidden.
			layout.addView(face, rules(MATCH, MATCH, 0));
		}

		CountryHeaderView header = new CountryHeaderView(activity);
		header.setId(ID_COUNTRY_HEADER);
		header.setBackgroundColor(0x9A000000);
		// The header is pinned to the top; the help scroll view is placed below it by its id.
		layout.addView(header, rules(MATCH, WRAP, 0, RelativeLayout.ALIGN_PARENT_TOP));

		ScrollView scrollView = new ScrollView(activity);
		scrollView.setId(ID_HELP_SCROLL_VIEW);
		scrollView.setVisibility(View.GONE);
		RelativeLayout help = new RelativeLayout(activity);
		help.setId(ID_HELP_LAYOUT);
		// The help content fills the width and wraps its height, so the content can scroll.
		scrollView.addView(help, new FrameLayout.LayoutParams(MATCH, WRAP));
		RelativeLayout.LayoutParams below = rules(MATCH, MATCH, 0);
		below.addRule(RelativeLayout.BELOW, ID_COUNTRY_HEADER);
		// The order of adding matters: the help overlay, then the panel, then the fallback button
		// each draw over what came before.
		layout.addView(scrollView, below);

		RelativeLayout panel = new RelativeLayout(activity);
		panel.setId(ID_EXTRACTION_PANEL);
		panel.setVisibility(View.GONE);
		// The same 16 dp serves as the panel's padding and as the fallback button's margin.
		int padding = DensityUtils.dpToPx(activity, 16);
		panel.setPadding(padding, padding, padding, padding);
		panel.setBackgroundColor(0x9A000000);
		addWithId(panel, new PreviewImageView(activity), ID_EXTRACTION_PREVIEW_IMAGE);
		TextView info = new TextView(activity);
		info.setTextColor(Color.WHITE);
		info.setGravity(Gravity.CENTER);
		addWithId(panel, info, ID_EXTRACTION_INFO_TEXT);
		ProgressBar progress = new ProgressBar(activity);
		progress.setVisibility(View.GONE);
		addWithId(panel, progress, ID_EXTRACTION_PROGRESS);
		addWithId(panel, createButton(activity, "button_cancel"), ID_CANCEL_BUTTON);
		addWithId(panel, createButton(activity, "button_extract"), ID_EXTRACT_BUTTON);
		// The panel's children are placed once here for the current orientation; anything other
		// than landscape counts as portrait.
		layoutExtractionPanel(activity, panel, activity.getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE);
		layout.addView(panel, rules(MATCH, MATCH, 0));

		Button fallback = createButton(activity, "button_fallback");
		fallback.setId(ID_FALLBACK_BUTTON);
		fallback.setVisibility(View.GONE);
		layout.addView(fallback, rules(WRAP, WRAP, padding, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL));
		// Theming runs after the scan views are added, but it only touches the camera controls.
		applyTheme(activity, layout);
	}

	/** Portrait: picture on top, the text and progress below it. Landscape: picture left, the rest to its right. */
	public static void layoutExtractionPanel(Activity activity, RelativeLayout panel, boolean portrait) {
		// The info text goes below the picture in portrait and to its right in landscape.
		int anchor = portrait ? RelativeLayout.BELOW : RelativeLayout.RIGHT_OF;
		panel.findViewById(ID_EXTRACTION_PREVIEW_IMAGE).setLayoutParams(
				portrait ? rules(MATCH, WRAP, 0, RelativeLayout.ALIGN_PARENT_TOP) : rules(WRAP, MATCH, 0, RelativeLayout.ALIGN_PARENT_LEFT));
		RelativeLayout.LayoutParams info = rules(MATCH, WRAP, 0);
		info.addRule(anchor, ID_EXTRACTION_PREVIEW_IMAGE);
		panel.findViewById(ID_EXTRACTION_INFO_TEXT).setLayoutParams(info);
		// The progress bar is centred horizontally under the info text.
		RelativeLayout.LayoutParams progress = rules(WRAP, WRAP, 0, RelativeLayout.CENTER_HORIZONTAL);
		progress.addRule(RelativeLayout.BELOW, ID_EXTRACTION_INFO_TEXT);
		panel.findViewById(ID_EXTRACTION_PROGRESS).setLayoutParams(progress);
		RelativeLayout.LayoutParams cancel = rules(WRAP, WRAP, 0, RelativeLayout.ALIGN_PARENT_BOTTOM);
		// In landscape the cancel button starts right of the picture instead of at the left edge;
		// the extract button is always bottom-right.
		cancel.addRule(portrait ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.RIGHT_OF, ID_EXTRACTION_PREVIEW_IMAGE);
		panel.findViewById(ID_CANCEL_BUTTON).setLayoutParams(cancel);
		panel.findViewById(ID_EXTRACT_BUTTON).setLayoutParams(rules(WRAP, WRAP, 0, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	/** A centred progress bar in the theme's secondary colour, and the status image (invisible until the controller has loaded). */
	public static View createLoadingLayout(Activity activity, ColorStateHolder viewSettings) {
		FrameLayout root = new FrameLayout(activity);
		ProgressBar progress = new ProgressBar(activity);
		progress.setIndeterminateTintList(viewSettings.secondaryColors);
		root.addView(progress, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
		ImageView status = new ImageView(activity);
		status.setId(STATUS_IMAGE);
		status.setImageBitmap(DrawableComponent.createShape(DensityUtils.dpToPx(activity, 24), DensityUtils.dpToPx(activity, 24), 0xFF97BE0D));
		// INVISIBLE rather than GONE, so the image keeps its place at the bottom centre.
		status.setVisibility(View.INVISIBLE);
		root.addView(status, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return root;
	}

	/** The country header above a scrolling list of document rows. */
	public static View createDocumentTypeLayout(Activity activity, ColorStateHolder viewSettings) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		CountryHeaderView header = new CountryHeaderView(activity);
		header.setId(COUNTRY_HEADER);
		header.setBackgroundColor(0xFF333333);
		root.addView(header, new LinearLayout.LayoutParams(MATCH, WRAP));
		ScrollView scrollView = new ScrollView(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setId(DOCUMENT_LIST);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtils.dpToPx(activity, 16);
		list.setPadding(padding, padding, padding, padding);
		scrollView.addView(list, new FrameLayout.LayoutParams(MATCH, WRAP));
		// The scroll view takes the remaining height under the header.
		root.addView(scrollView, new LinearLayout.LayoutParams(MATCH, MATCH));
		return root;
	}

	/** A list row: picture, name and a hidden progress view, on the row background (pressed: the text background). */
	public static ViewGroup createDocumentTypeItem(Activity activity, int backgroundId, int textBackgroundId) {
		RelativeLayout row = new RelativeLayout(activity);
		row.setBackground(ThemeDrawables.createNinePatchStateDrawable(activity, backgroundId, textBackgroundId));
		int padding = DensityUtils.dpToPx(activity, 12);
		row.setPadding(padding, padding, padding, padding);
		row.setClickable(true);
		// The row carries LinearLayout parameters, so it fits a LinearLayout parent such as the
		// document list.
		row.setLayoutParams(new LinearLayout.LayoutParams(MATCH, WRAP));
		ImageView image = new ImageView(activity);
		image.setId(DOCUMENT_IMAGE);
		row.addView(image, rules(WRAP, WRAP, 0, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL));
		TextView name = new TextView(activity);
		name.setId(DOCUMENT_NAME);
		name.setTextColor(Color.BLACK);
		name.setPadding(padding, 0, padding, 0);
		RelativeLayout.LayoutParams nameParams = rules(WRAP, WRAP, 0, RelativeLayout.CENTER_VERTICAL);
		// The name sits to the right of the picture and is padded 12 dp on each side horizontally.
		nameParams.addRule(RelativeLayout.RIGHT_OF, DOCUMENT_IMAGE);
		row.addView(name, nameParams);
		ProgressBar progress = new ProgressBar(activity);
		progress.setId(PROGRESS_VIEW);
		progress.setVisibility(View.GONE);
		int size = DensityUtils.dpToPx(activity, 24);
		// The progress view is a 24 dp square at the right edge and starts as GONE.
		row.addView(progress, rules(size, size, 0, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL));
		return row;
	}

	private static Button createButton(Activity activity, String textKey) {
		Button button = new Button(activity);
		// Texts come from LocaleStrings by key, so the buttons follow the device's language.
		button.setText(LocaleStrings.getString(activity, textKey));
		return button;
	}

	private static void addWithId(ViewGroup parent, View view, int id) {
		view.setId(id);
		// Every child added this way fills its parent until its parameters are replaced.
		parent.addView(view, new RelativeLayout.LayoutParams(MATCH, MATCH));
	}

	private static RelativeLayout.LayoutParams rules(int width, int height, int margin, int... verbs) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// One margin for all four sides; a margin of 0 leaves the view flush with its parent.
		params.setMargins(margin, margin, margin, margin);
		for (int verb : verbs) {
			// Only verbs without an anchor can be passed; the caller adds anchored rules such as
			// BELOW afterwards.
			params.addRule(verb);
		}
		return params;
	}
}
