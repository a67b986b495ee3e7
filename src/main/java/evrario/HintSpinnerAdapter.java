/*
 * Adapts a list of strings for a spinner and, when showHint is true, adds a hint entry at position
 * 0 in front of the real items. getCount, getItem, getItemText and getItemId all map adapter
 * positions back to list positions by subtracting hintOffset. The hint position yields null text
 * and id 0. getView draws the collapsed spinner with the hint in grey. getDropDownView shows
 * dropDownHint in row 0 of the open list.
 */
package evrario;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HintSpinnerAdapter extends ArrayAdapter
{
   protected Context context;
   /**
    * Set to 1 when the hint is shown and 0 otherwise. It is added to the count and subtracted from
    * each position.
    */
   protected int hintOffset;
   protected LayoutInflater inflater;
   private String hint;
   private String dropDownHint;
   private boolean showHint;
    
   public HintSpinnerAdapter(Context context, ArrayList<String> expMonthArrayList, String hint, boolean showHint, String dropDownHint) {
      super(context, android.R.layout.simple_spinner_item, expMonthArrayList);
      this.hintOffset = 1;
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.hint = hint;
      this.dropDownHint = dropDownHint;
      this.showHint = showHint;
      // the hint occupies the first position when shown
      this.hintOffset = (!showHint ? 0 : 1);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View result;
      // A reused view keeps the gravity, size and padding it got when it was inflated; only its
      // text and colour are reset below.
      if(convertView != null) {
         result = convertView;
      }
      else {
    	int PADDING_PX = DensityUtils.dpToPx(this.context, 1);
    	int INPUT_PADDING_PX = DensityUtils.dpToPx(this.context, 23);
         result = this.inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
         ((TextView)result).setGravity(Gravity.RIGHT);
         ((TextView)result).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
         ((TextView)result).setPadding(PADDING_PX, PADDING_PX,INPUT_PADDING_PX, PADDING_PX);
      }

      // Example: with showHint true and the list ["01","02"], getCount is 3. Position 0 shows
      // hint, and position 2 shows getItemText(2), which is super.getItem(1), "02".
      if(position == 0 && this.showHint) {
    	 ((TextView)result).setText(this.hint);
         ((TextView)result).setTextColor(0xff969696);
      }
      else {
    	 ((TextView)result).setText(this.getItemText(position));
         ((TextView)result).setTextColor(0xff444444);
      }

      return result;
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View result;
      // The instanceof check guarantees that the TextView casts below succeed on a reused view.
      if(convertView != null && convertView instanceof TextView) {
         result = convertView;
      }
      else {
         result = this.inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
         ((TextView)result).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
         ((TextView)result).setTextColor(0xff444444);
      }

      // The drop-down hint row shows dropDownHint rather than hint, and it keeps the item text
      // colour set at inflation.
      if(position == 0 && this.showHint) {
    	 ((TextView)result).setText(this.dropDownHint);
      }
      else {
    	 ((TextView)result).setText(this.getItemText(position));
      }

      return result;
   }

   @Override
   public Object getItem(int position) {
      return this.getItemText(position);
   }

   public String getItemText(int position) {
      // Returns null for the hint position; callers reading the selection must treat null as
      // "nothing chosen".
      return position == 0 && this.showHint ? null : ((String)super.getItem(position - this.hintOffset));
   }

   @Override
   public int getCount() {
      return super.getCount() + this.hintOffset;
   }

   @Override
   public long getItemId(int position) {
      // ArrayAdapter ids equal list positions, so with the hint shown adapter position 1 maps to
      // list position 0 and gets id 0, the same id as the hint.
      return position == 0 && this.showHint ? 0 : super.getItemId(position - this.hintOffset);
   }

}
