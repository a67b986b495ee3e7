package evrario;

import android.view.View;
import android.widget.AdapterView;

/**
 * Refreshes the owner only while it is visible, so selection changes on a
 * hidden panel do nothing.
 */
class SelectionListener implements AdapterView.OnItemSelectedListener
{
   final PanelView owner;
    
    SelectionListener(PanelView panelView) {
        this.owner = panelView;
    }

    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(this.owner.getVisibility() == View.VISIBLE) {
        	this.owner.refresh();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
