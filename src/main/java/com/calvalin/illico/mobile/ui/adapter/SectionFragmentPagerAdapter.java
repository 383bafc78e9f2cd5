/*
 * Turns a page cursor into a fixed list of pager fragments, one per section row, with an extra
 * channel-info page first when the page template is PROVIDER_LANDING. All fragments are built
 * eagerly in the constructor and kept in a list, so getItem, getCount, getItemId and getPageTitle
 * all read that list. refreshAll later asks the attached section fragments to reload.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.data.cursorreader.PageCursorReader;
import com.calvalin.illico.mobile.ui.fragment.ProviderInfoFragment;
import com.calvalin.illico.mobile.ui.fragment.SectionFragment;
import com.calvalin.illico.mobile.ui.navigation.TemplateFactory;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

import java.util.ArrayList;

public class SectionFragmentPagerAdapter extends FragmentStatePagerAdapter{

  /**
   * Filled only in the constructor; its order is the page order, and index 0 holds the
   * ProviderInfoFragment on provider landing pages.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();
  private Context context;
  private final FragmentManager fragmentManager;
  private Link.Template currentPageTemplate;


  /**
   * Reads the template from the cursor's current row, then consumes rows up to the end and leaves
   * the cursor after the last one. On a provider landing page the first row feeds the
   * ProviderInfoFragment rather than a section, so five rows give one info page plus four
   * sections.
   */
  public SectionFragmentPagerAdapter(Context context, FragmentManager fm, Cursor pageCursor) {
    super(fm);
    this.context = context;
    this.fragmentManager = fm;
    currentPageTemplate = PageCursorReader.getTemplate(pageCursor);
    if (isProviderLanding()) {
      fragments.add(ProviderInfoFragment.newInstance(context, pageCursor));
      pageCursor.moveToNext();
    }
    while (!pageCursor.isAfterLast()) {
      String sectionTitle = getTitle(pageCursor);
      String contentDownloadURL = PageCursorReader.getSectionContentDownloadURL(pageCursor);
      Link sectionLink = PageCursorReader.getSectionLink(pageCursor);
      // Each section is opened as a CATALOGUE template whatever the page template is; the row's
      // widget type picks the fragment class.
      TemplateLoaderArgs params = new TemplateLoaderArgs(Link.Template.CATALOGUE, sectionTitle, contentDownloadURL, false);
      SectionFragment fragment = TemplateFactory.getSectionFragmentByWidgetType(PageCursorReader.getSectionWidgetType(pageCursor), params, PageCursorReader.getSectionId(pageCursor).intValue(), sectionLink);
      fragments.add(fragment);
      pageCursor.moveToNext();
    }
  }

  public void refreshAll(){
    for(Fragment fragment: fragments){
      if(fragment instanceof SectionFragment){
        SectionFragment s = (SectionFragment)fragment;
        // Only fragments that currently have an activity are refreshed; ones not yet attached or
        // already detached are skipped.
        if(s.getActivity() != null){
          s.refresh();
        }
      }
    }
  }

  private boolean isProviderLanding() {
    return Link.Template.PROVIDER_LANDING ==  currentPageTemplate;
  }

  /**
   * Returns the title of the given section.
   *
   * @param  pageCursor A cursor containing a page entry
   * @return The section title if not null, an empty string otherwise.
   */
  protected String getTitle(Cursor pageCursor) {
    String tmp = PageCursorReader.getSectionTitle(pageCursor);
    return (tmp != null) ? tmp : "";
  }

  /**
   * A SectionFragment reports its section id; any other fragment, such as the provider info page,
   * gets 0.
   */
  public long getItemId(int position) {
    return getItem(position) != null && getItem(position) instanceof SectionFragment ? ((SectionFragment)getItem(position)).getSectionId() : getItem(position) != null && getItem(position) instanceof ProviderInfoFragment ? 0 : 0;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // On provider landing pages position 0 shows the channel string; every other position is cast
    // to SectionFragment to read its own title.
    return isProviderLanding() && position == 0 ? context.getString(R.string.channel) : ((SectionFragment)getItem(position)).getTitle();
  }




}
