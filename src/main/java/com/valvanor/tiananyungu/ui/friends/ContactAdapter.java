/*
 * Displays Friend rows with alphabetic headers, provides a fast-scroll section index, and filters
 * rows by username or pinyin prefix. userList is the live list shared with ArrayAdapter, so
 * filtering changes what is shown by clearing and refilling it. friendsCopy is an unfiltered
 * snapshot: the filter searches it, and an empty query restores it. The filtering and searchActive
 * flags keep notifyDataSetChanged from copying filtered rows into the snapshot. A row whose
 * username is "item_new_friends" is drawn as the new-friends entry with an unread badge.
 * getSections builds the maps used by the two section lookups, so it must run first.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.ui.fragment.ContactlistFragment;
import com.valvanor.tiananyungu.utils.PinYinKit;
import com.valvanor.tiananyungu.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import timber.log.Timber;

public class ContactAdapter extends ArrayAdapter implements SectionIndexer {

    private static final String TAG = "ContactAdapter";
    /**
     * Layout inflated for each new row in getView.
     */
    private int resourceId;
    private LayoutInflater layoutInflater;

    /**
     * Created lazily by getFilter and reused for every query.
     */
    private MyFilter filter;
    /**
     * The same object passed to ArrayAdapter's constructor, so clear/addAll here changes the rows
     * the adapter reports.
     */
    List<Friend> userList;
    /**
     * Unfiltered snapshot, refreshed on every notifyDataSetChanged that is not caused by
     * publishing a filter result and does not happen while a search query is active.
     */
    List<Friend> friendsCopy;
    /**
     * Section index to first row position; filled only by getSections.
     */
    private SparseIntArray sectionToPosition;
    /**
     * Row position to section index; filled only by getSections.
     */
    private SparseIntArray positionToSection;
    /**
     * Section titles from the last getSections call; entry 0 is always the search header string.
     */
    List<String> list;
    /**
     * True only while publishResults calls notifyDataSetChanged, so that one refresh skips the
     * snapshot update.
     */
    private boolean filtering;
    /**
     * Set by publishResults: true after a non-empty query, false after an empty one.
     */
    private boolean searchActive;
    /**
     * Optional; when set, it receives each published filter result so it can update the shown
     * count.
     */
    private ContactlistFragment fragment;

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    /**
     * userList is the raw list ArrayAdapter displays; friendsCopy starts as a separate copy of its
     * current contents.
     */
    public ContactAdapter(Context context, int resource, List userList) {
        super(context, resource, userList);
        resourceId = resource;
        this.userList = userList;

        friendsCopy = new ArrayList<>();
        friendsCopy.addAll(userList);
        layoutInflater = LayoutInflater.from(context);
    }

    public void setFragment(ContactlistFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the count on every row with the new-friends sentinel username and refreshes once per
     * match; an empty or null list does nothing.
     */
    public void setNewFriendsUnreadCount(int count) {
        if (userList != null && userList.size() > 0) {
            for (Friend user : userList) {
                if ("item_new_friends".equals(user.getUsername())) {
                    user.setUnreadMsgCount(count);
                    notifyDataSetChanged();
                }

            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(resourceId, parent, false);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            holder.unreadDot = (RedDotView) convertView.findViewById(R.id.unread_msg_number);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.headerView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = getFriend(position);
        if (friend == null) {
            Log.d(TAG, "" + position);
        }
        String username = friend.getUsername();
        String header = friend.getHeader();
        // A header shows on row 0 or when it differs from the previous row's header. For headers
        // A, A, B it shows on rows 0 and 2. A null header past row 0 falls to the else branch and
        // is hidden.
        if (position == 0 || header != null && !header.equals(getFriend(position - 1).getHeader())) {
            if ("".equals(header)) {
                holder.headerView.setVisibility(View.GONE);
            } else {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(header);
            }
        } else {
            holder.headerView.setVisibility(View.GONE);
        }
        // 显示申请与通知item
        if ("item_new_friends".equals(username)) {
            holder.nameView.setText(friend.getNick());
            Picasso.with(getContext())
                    .load(R.drawable.cc_ic_new_friends)
                    .centerCrop()
                    .fit()
                    .into(holder.avatar);
            if (holder.unreadDot != null) {
                holder.unreadDot.setUnCheckNum(friend.getUnreadMsgCount());
            }
        } else {
            holder.nameView.setText(username);
            // An empty photo URL is passed as null, which makes Picasso show the placeholder
            // instead of fetching anything.
            Picasso.with(getContext())
                    .load(TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .error(R.drawable.cc_ic_default_circle)
                    .centerCrop()
                    .fit()
                    .into(holder.avatar);
            // Recycled rows may still show the sentinel row's badge, so regular rows reset it
            // explicitly.
            if (holder.unreadDot != null) {
                // regular contacts show no unread count
                holder.unreadDot.setUnCheckNum(0L);
            }
        }
        Timber.i("Avatar: " + friend.toJson());
        return convertView;
    }

    public Friend getFriend(int position) {
        return (Friend) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private static class ViewHolder {
        RoundedImageView avatar;
        RedDotView unreadDot;
        TextView nameView;
        TextView headerView;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so an unknown section maps to row 0.
     */
    public int getPositionForSection(int sectionIndex) {
        return sectionToPosition.get(sectionIndex);
    }

    public int getSectionForPosition(int position) {
        // Also 0 for unknown positions, which is the search header's section.
        return positionToSection.get(position);
    }

    /**
     * Rebuilds both maps on every call. Row 0 is fixed to the search header section. Each later
     * row starts a new section when its header differs from the last title. With headers A, A, B
     * on rows 1 to 3, the result is [search, A, B], with sectionToPosition {0:0, 1:1, 2:3} and
     * positionToSection {0:0, 1:1, 2:1, 3:2}.
     */
    public Object[] getSections() {
        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();
        int count = getCount();
        String section = "";
        list = new ArrayList<>();
        list.add(getContext().getString(R.string.search_header));
        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);
        int sectionIndex;
        for (int i = 1; i < count; i++) {
            String header = getFriend(i).getHeader();
            Timber.d("contactadapter getsection getHeader:" + header + " name:" + getFriend(i).getUsername());
            sectionIndex = list.size() - 1;
            // Compares against the last title only, so the same header seen again after a
            // different one becomes a second section.
            if (list.get(sectionIndex) != null && !list.get(sectionIndex).equals(header)) {
                section = header;
                list.add(section);
                sectionToPosition.put(sectionIndex + 1, i);
                sectionIndex++;
            }
            positionToSection.put(i, sectionIndex);
        }

        return list.toArray(new String[list.size()]);
    }

    @Override
    public Filter getFilter() {
        // Created once and holds friendsCopy itself. A non-empty query therefore searches the
        // unfiltered snapshot, while an empty query restores friendsCopy.
        if (filter == null) {
            // The filter keeps a reference to friendsCopy itself, not a copy, so later snapshot
            // refreshes are what it searches.
            filter = new MyFilter(friendsCopy);
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Skipped while a filter result is published or a search query is active, so the
        // snapshot keeps the unfiltered contents that an empty query restores.
        if (!filtering && !searchActive) {
            // Cleared and refilled in place, so the filter's reference stays valid.
            friendsCopy.clear();
            friendsCopy.addAll(userList);
        }
    }

    private class MyFilter extends Filter {
        List<Friend> friends = null;

        public MyFilter(List<Friend> friends) {
            this.friends = friends;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence str) {
            final FilterResults results = new FilterResults();

            if (friends == null) {
                friends = new ArrayList<>();
            }
            Timber.d("contacts original size: " + friends.size());
            Timber.d("contacts copy size: " + friendsCopy.size());

            if (str == null || str.length() == 0) {
                // 没有过滤的内容，则使用源数据
                results.values = friendsCopy;
                results.count = friendsCopy.size();
            } else {
                String filterString = str.toString();
                List<Friend> filterList = new ArrayList<>();

                // friends is the same friendsCopy object given in getFilter, so the search always
                // covers the unfiltered snapshot.
                int n = friends.size();

                for (int i = 0; i < n; i++) {
                    Friend friend = friends.get(i);
                    String username = friend.getUsername();

                    // A case-sensitive prefix test on the raw name first; only names that miss are
                    // converted with PinYinKit and tested again.
                    if (username.startsWith(filterString)) {
                        filterList.add(friend);
                    } else {
                        try {
                            String pinyin = PinYinKit.getPinYin(username);

                            if (pinyin.startsWith(filterString)) {
                                filterList.add(friend);
                            }
                        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                            badHanyuPinyinOutputFormatCombination.printStackTrace();
                        }
                    }
                }

                results.values = filterList;
                results.count = filterList.size();
            }

            Timber.d("contacts filter results size: " + results.count);

            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // For an empty query, results.values is friendsCopy itself, so userList is refilled
            // with the snapshot's contents.
            userList.clear();
            userList.addAll((List<Friend>) results.values);
            searchActive = constraint != null && constraint.length() > 0;
            Timber.i("publish contacts filter results size: " + results.count);

            // Setting the flag around this call stops notifyDataSetChanged from overwriting the
            // snapshot with filtered rows. Zero results invalidate the list instead, and that path
            // never touches the snapshot.
            if (results.count > 0) {
                filtering = true;
                notifyDataSetChanged();
                filtering = false;
            } else {
                notifyDataSetInvalidated();
            }

            if (fragment != null) {
                // Gets the published list, the snapshot itself for an empty query, so it can count
                // the shown contacts.
                fragment.updateContactCount((List<Friend>) results.values);
            }
        }
    }
}
