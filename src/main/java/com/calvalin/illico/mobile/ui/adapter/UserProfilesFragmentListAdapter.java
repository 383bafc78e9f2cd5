/*
 * Binds a list of Profile objects to rows showing the profile name, its initials, an
 * avatar-coloured pastille and a check mark on the current profile. The caller's list is held by
 * reference rather than copied, so count, items and ids follow any later change to it once the
 * list redraws.
 */
package com.calvalin.illico.mobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Profile;
import com.calvalin.illico.mobile.util.Utils;

import java.util.List;

public class UserProfilesFragmentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Profile> mProfiles;

    public UserProfilesFragmentListAdapter(Context context, List<Profile> profiles) {
        this.mContext = context;
        mProfiles = profiles;
    }

    public int getCount() {
        return mProfiles.size();
    }

    public Profile getItem(int position) {
        return mProfiles.get(position);
    }

    public long getItemId(int position) {
        return Long.valueOf(mProfiles.get(position).getId());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when no recycled view is offered; otherwise the old row is
        // rebound with this position's profile.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            v = vi.inflate(R.layout.user_profiles_list_item, parent, false);
        }
        Profile profile = getItem(position);
        if (profile != null) {
            TextView fullNameTextView = (TextView) v.findViewById(R.id.full_name);
            fullNameTextView.setText(profile.getName());
            TextView initialsTextView = (TextView) v.findViewById(R.id.initials);
            initialsTextView.setText(Utils.getInitials(profile.getName()));
            ImageView pastilleView = (ImageView) v.findViewById(R.id.pastille_imageview);
            // A profile with an empty avatar leaves the pastille's existing tint untouched.
            // Otherwise the avatar key is looked up in PROFILE_AVATAR_COLOR_MAP: a missing key
            // yields null and no tint is applied, and a NullPointerException from the lookup is
            // logged instead of failing the row.
            if (!profile.getAvatar().isEmpty()) {
                String profileAvatarColor = null;
                try {
                    profileAvatarColor = Constants.PROFILE_AVATAR_COLOR_MAP.get(profile.getAvatar());
                } catch (NullPointerException e) {
                    Log.e("WrongAvatarColor", e.getMessage(), e);
                }
                if (profileAvatarColor != null) {
                    pastilleView.setColorFilter(Color.parseColor(profileAvatarColor), PorterDuff.Mode.MULTIPLY);
                }
            }

            // Both branches set visibility because a recycled row may still show the check mark of
            // the profile it was last bound to.
            if (profile.isCurrentProfile()) {
                v.findViewById(R.id.checked_profile).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.checked_profile).setVisibility(View.GONE);
            }
        }
        return v;
    }
}
