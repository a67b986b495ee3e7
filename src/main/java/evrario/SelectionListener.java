package evrario;

import android.view.View;
import android.widget.AdapterView;

/**
 * Refreshes the owner only while it is visible (0 is View.VISIBLE), so selection changes on a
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
        if(this.owner.getVisibility() == 0) {
        	this.owner.refresh();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
