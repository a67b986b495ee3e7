/*
 * Receives each field the OCR engine recognizes and folds it into the owning OcrController's
 * state. accept joins the first variant of every character into text. On a valid NUMBER it resets
 * misreadCount, turns the secondary fields on or off from the owner's flags, and stores a padded
 * card-number rectangle in resultJson, in preview coordinates. Every field is then passed to
 * callback.onFieldRecognized. Whenever owner.cardValid ends up false, all secondary fields are
 * disabled again. setSourceWidth and setSourceHeight must be called with non-zero sizes before
 * scaling runs.
 */
package evrario;

import android.graphics.PointF;

import com.ixrerex.ocr.impl.smartEngines.swig.OcrCharStringVector;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrCharVariants;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrPoint;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrQuadrangle;
import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterface;
import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterfaceSettings;
import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterfaceSettings.FieldName;

import org.json.JSONException;

class ResultAcceptor  extends ResultAcceptorInterface {

   /**
    * Divisors in scalePoint: a value of 0 produces Infinity or NaN coordinates rather than an
    * exception.
    */
   private int sourceWidth;
   private int sourceHeight;
   final OcrController owner;

   ResultAcceptor(OcrController owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void accept(ResultAcceptorInterfaceSettings.FieldName name, OcrCharStringVector charVars, int width, int height, ResultAcceptorInterfaceSettings resultAcceptorInterfaceSettings, boolean valid) {
      StringBuilder track1 = new StringBuilder();
      OcrCharVariants cv;
    	for(int i = 0; i < charVars.size(); ++i) {
        cv = charVars.get(i);
        // Only variant 0 of each character is used; the other variants are ignored.
        track1.append(cv.get().get(0).getCharacter());
        if (DebugLog.isEnabled()) {
           DebugPoints.addQuadrangle(name, cv.getQuadrangle());
        }
      }

      // Compared with lastResultTime to give the time since the previous accept call. On the first
      // call lastResultTime is 0, so the elapsed time is the whole epoch time in milliseconds.
      long passedTime = System.currentTimeMillis();
      if(name.equals(ResultAcceptorInterfaceSettings.FieldName.NUMBER)) {
         if(valid) {
            this.owner.misreadCount = 0;//reset to 0

            FieldName field = FieldName.EXPIRY;
            // A valid number enables expiry, sort code, account number and name according to the
            // owner's flags, while NAME_2NDLINE is always switched off.
            resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, this.owner.expiryEnabled);
            field = FieldName.UK_SORTCODE;
            resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, this.owner.ukSortCodeEnabled);
            field = FieldName.UK_ACCOUNTNUM;
            resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, this.owner.ukSortCodeEnabled);
            field = FieldName.NAME;
            resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, this.owner.nameEnabled);
            field = FieldName.NAME_2NDLINE;
            resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, false);
            
            try {
               // Cleared first, so corners from an earlier card never remain next to new ones.
               this.owner.resultJson.reset();
               // The rectangle runs from character 6 to the fifth from last. For 16 characters it
               // covers indexes 6 through 11, leaving the first six and last four outside.
               OcrQuadrangle track1StartCV = charVars.get(6).getQuadrangle();
               OcrQuadrangle track1EndCV = charVars.get((int) charVars.size() - 1 - 4).getQuadrangle();
               PointF topLeft = this.scalePoint(track1StartCV.getTopLeft());
               PointF topRight = this.scalePoint(track1EndCV.getTopRight());
               PointF bottomLeft = this.scalePoint(track1StartCV.getBottomLeft());
               PointF bottomRight = this.scalePoint(track1EndCV.getBottomRight());

               // Rounds each corner outward and adds one pixel. Example: a left x of 10.3 becomes
               // 9, and a right x of 50.2 becomes 52.
               this.expandMaskRect(topLeft, topRight, bottomLeft, bottomRight);
               this.owner.resultJson.put("topLeft", this.pointToJson(topLeft));
               this.owner.resultJson.put("bottomLeft", this.pointToJson(bottomLeft));
               this.owner.resultJson.put("topRight", this.pointToJson(topRight));
               this.owner.resultJson.put("bottomRight", this.pointToJson(bottomRight));
               if(DebugLog.isEnabled() && this.owner.debugLog != null) {
                  this.owner.debugLog.append("Masking Rectangle").append("\r\n");
                  this.owner.debugLog.append("detection:").append("\r\n");
                  DebugPoints.appendEntry(this.owner.debugLog, "topLeft: ", DebugPoints.formatPoint(track1StartCV.getTopLeft()));
                  DebugPoints.appendEntry(this.owner.debugLog, "bottomLeft: ", DebugPoints.formatPoint(track1StartCV.getBottomLeft()));
                  DebugPoints.appendEntry(this.owner.debugLog, "topRight: ", DebugPoints.formatPoint(track1EndCV.getTopRight()));
                  DebugPoints.appendEntry(this.owner.debugLog, "bottomRight: ", DebugPoints.formatPoint(track1EndCV.getBottomRight()));
               }
               if(DebugLog.isEnabled() && this.owner.debugLog != null) {
                  this.owner.debugLog.append("upload:").append("\r\n");

                  try {
                     DebugPoints.appendEntry(this.owner.debugLog, "topLeft: ", DebugPoints.formatJsonPoint(this.owner.resultJson.getJSONObject("topLeft")));
                     DebugPoints.appendEntry(this.owner.debugLog, "bottomLeft: ", DebugPoints.formatJsonPoint(this.owner.resultJson.getJSONObject("bottomLeft")));
                     DebugPoints.appendEntry(this.owner.debugLog, "topRight: ", DebugPoints.formatJsonPoint(this.owner.resultJson.getJSONObject("topRight")));
                     DebugPoints.appendEntry(this.owner.debugLog, "bottomRight: ", DebugPoints.formatJsonPoint(this.owner.resultJson.getJSONObject("bottomRight")));
                  }
                  catch(Exception ignored) {
                  }

                  this.owner.debugLog.append("\r\n");
               }
            }
            catch(JSONException e) {
               e.printStackTrace();
            }
         }

         // Only a NUMBER field sets cardValid outright; all other fields can only clear it at the
         // AND below.
         this.owner.cardValid = valid;
      }
      
      OcrErrorType status = OcrErrorType.CARD_NOT_DETECTED;
      if (this.owner.callback != null){
    	     // A null status from the callback means the field was accepted, and any non-null
    	     // status marks it invalid.
    	     status = this.owner.callback.onFieldRecognized(name, track1, valid, passedTime - this.owner.lastResultTime);
         valid = status == null;
      }

      // CARD_NOT_DETECTED is never reported through onResultStatus, and it is also the status kept
      // when no callback is set.
      if(!valid && this.owner.callback != null && status != OcrErrorType.CARD_NOT_DETECTED) {
         this.owner.callback.onResultStatus(status);
      }

      // Once false, cardValid stays false until the next NUMBER result sets it again.
      this.owner.cardValid &= valid;
      this.owner.lastResultTime = passedTime;
      // Disables every secondary field so that the engine stops reading them until a valid number
      // turns them back on.
      if(!this.owner.cardValid) {
         FieldName field = FieldName.EXPIRY;
         resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, false);
         field = FieldName.UK_SORTCODE;
         resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, false);
         field = FieldName.UK_ACCOUNTNUM;
         resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, false);
         field = FieldName.NAME;
         resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, false);
         field = FieldName.NAME_2NDLINE;
         resultAcceptorInterfaceSettings.setOcrEnabledFlag(field, false);
      }

   }

   public void setSourceWidth(int width) {
      this.sourceWidth = width;
   }

   public void setSourceHeight(int height) {
      this.sourceHeight = height;
   }

   /**
    * Each point becomes an object with x and y keys holding the float coordinates.
    */
   private JsonMap pointToJson(PointF p) throws JSONException {
      JsonMap json = new JsonMap();
      json.put("x", p.x);
      json.put("y", p.y);
      return json;
   }

   private void expandMaskRect(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight) {
      topLeft.x = ((float)Math.floor(topLeft.x)) - 1f;
      topLeft.y = ((float)Math.floor(topLeft.y)) - 1f;
      topRight.x = ((float)Math.ceil(topRight.x)) + 1f;
      topRight.y = ((float)Math.floor(topRight.y)) - 1f;
      bottomLeft.x = ((float)Math.floor(bottomLeft.x)) - 1f;
      bottomLeft.y = ((float)Math.ceil(bottomLeft.y)) + 1f;
      bottomRight.x = ((float)Math.ceil(bottomRight.x)) + 1f;
      bottomRight.y = ((float)Math.ceil(bottomRight.y)) + 1f;
   }

   /**
    * Maps engine coordinates onto the preview size. Example: a source width of 1280 and
    * previewWidth 320 turn x 640 into 160.
    */
   private PointF scalePoint(OcrPoint src) {
      PointF pf = new PointF();
      pf.x = ((float)src.getX()) * ((float)OcrController.previewWidth) / ((float)this.sourceWidth);
      pf.y = ((float)src.getY()) * ((float)OcrController.previewHeight) / ((float)this.sourceHeight);
      return pf;
   }


}
