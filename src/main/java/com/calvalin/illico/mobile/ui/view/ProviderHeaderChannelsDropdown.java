/*
 * A Spinner of channels whose items are Cursor rows. A selection is passed to a listener either on
 * the row's view, with the cursor as its tag, or as the bare cursor. Other code can select a
 * channel by scanning the adapter for a matching item id.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ProviderHeaderChannelsDropdown extends Spinner {


	public interface OnChannelSelected {

		void onChannelSelected(View view);

		void onChannelSelectedCrusor(Cursor c);

	}

    /**
     * Only the channel number from setValues is kept, and selectDefaultChannel later uses it as an
     * item id.
     */
    private Integer defaultChannel;


    public ProviderHeaderChannelsDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(Long defaultChannelId, Integer defaultChannelNumber) {
        this.defaultChannel = defaultChannelNumber;
    }

	public void setOnChannelSelected(final OnChannelSelected listener) {
		this.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter must return Cursor items, which a CursorAdapter does by positioning
				// the cursor on this row.
				Cursor c = (Cursor)parent.getAdapter().getItem(position);
				// With a view, the cursor is attached as its tag for the listener to read. Without
				// one, the listener gets the cursor directly.
				if (view != null) {
					view.setTag(c);
					listener.onChannelSelected(view);
				} else {
					listener.onChannelSelectedCrusor(c);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

    public void selectDefaultChannel() {
        // setValues must have been called with a non-null number first, because unboxing a null
        // defaultChannel throws a NullPointerException.
        this.selectCurrentChannel((long)this.defaultChannel);
    }

    public void selectCurrentChannel(Long currentChannelId) {
        for (int i = 0; i < this.getAdapter().getCount(); i++) {
        	try {
	            // getItemId returns a primitive long, so currentChannelId is unboxed and must not
	            // be null. The first matching position is selected, and the loop then stops.
	            if (this.getAdapter().getItemId(i) == currentChannelId) {
	                ProviderHeaderChannelsDropdown.this.setSelection(i);
	                break;
	            }
        	} catch (ClassCastException cce) {
        	}

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
