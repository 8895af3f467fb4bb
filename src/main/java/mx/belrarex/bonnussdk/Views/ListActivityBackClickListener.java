/*
 * Forwards each click on the view it is attached to into the given ListActivity's onBackPressed,
 * making that view a back button.
 */
package mx.belrarex.bonnussdk.Views;

import android.view.View;

class ListActivityBackClickListener implements View.OnClickListener {
    final ListActivity listActivity;

    ListActivityBackClickListener(ListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void onClick(View v) {

        listActivity.onBackPressed();
    }
}
