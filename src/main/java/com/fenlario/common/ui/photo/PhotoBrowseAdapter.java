/*
 * Pager adapter that sizes the gallery by the originals array. Each time a page is instantiated,
 * it pushes the matching thumbnail and original URL into that page's PhotoBrowseFragment before
 * the fragment builds its view.
 */
package com.fenlario.common.ui.photo;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PhotoBrowseAdapter extends FragmentPagerAdapter {
    private String[] originals;
    private String[] thumbnails;

    public PhotoBrowseAdapter(FragmentManager fm,String[] thumbnails, String[] originals) {
        super(fm);
        this.thumbnails = thumbnails;
        this.originals = originals;
    }

    @Override
    public int getCount() {
        // A null originals array gives an empty pager even if thumbnails are present.
        return (originals!=null?originals.length:0);
    }

    @Override
    public Fragment getItem(int position) {
        return new PhotoBrowseFragment();
    }

    public Fragment getFragment(ViewGroup container,int position)
    {
        // FragmentPagerAdapter reuses a fragment the FragmentManager already holds for this
        // position and calls getItem only otherwise. The URLs are therefore set here rather than
        // in getItem, which also refills fragments that were restored without their fields.
        PhotoBrowseFragment fragment = (PhotoBrowseFragment) super.instantiateItem(container, position);
        if (position < getCount()) {
            // Reads thumbnails with the same index as originals, so thumbnails must be at least as
            // long as originals.
            if(thumbnails!=null&&thumbnails.length>0)
                fragment.setThumbnailUrl(thumbnails[position]);
            if(originals!=null&&originals.length>0)
                fragment.setOriginalUrl(originals[position]);
        }
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getFragment(container,position);
    }
}
