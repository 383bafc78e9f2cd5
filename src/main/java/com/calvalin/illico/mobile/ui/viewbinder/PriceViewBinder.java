/*
 * Fills a row's price text and separator from the cursor's access type, access data set and price.
 * ContentItemSignageHelper decides the wording and visibility rules. Either view may be null, and
 * it is then skipped. The static getConvertedPrice gives other binders, such as the order button
 * one, the same price formatting.
 */
package com.calvalin.illico.mobile.ui.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.signage.ContentItemSignageHelper;

import java.util.Set;

final class PriceViewBinder implements ViewBinder
{
	private final TextView	priceView;
	private final TextView	clubPromoView;
	private final TextView	separatorView;

	public PriceViewBinder( final TextView price, final TextView clubPromo, final TextView separator )
	{
		priceView = price;
		clubPromoView = clubPromo;
		separatorView = separator;
	}

	@Override
	public void bind( final Context context, final Cursor cursor )
	{
		final Set<AccessInfo.AccessData> accessDatas = ContentViewerCursorReader.getAccessData( cursor );
		final AccessInfo.Access access = ContentViewerCursorReader.getAccess( cursor );
		final Float price = ContentViewerCursorReader.getPrice( cursor );

		if ( priceView != null )
		{
			ContentItemSignageHelper.setPriceViewText( context, priceView, access, price );
			// The text is set before visibility is decided, so even a hidden view holds the
			// current row's text.
			priceView.setVisibility( ContentItemSignageHelper.isPriceViewHidden( access, price ) ? View.GONE : View.VISIBLE );
		}

		if ( separatorView != null )
		{
			// Unlike the price view, the separator also depends on the access data set.
			separatorView.setVisibility( ContentItemSignageHelper.isSeparatorVisible( accessDatas, access, price ) ? View.VISIBLE : View.GONE );
		}
	}

	public static String getConvertedPrice( final Context context, final Float price )
	{
		return ContentItemSignageHelper.getConvertedPrice( context, price );
	}
}
