package com.fenlario.model.msg;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

/**
 * Wraps one Group of AboutMeEntity items, which is null until setAboutMelist is called and is
 * handed back by reference with no copy.
 */
public class AboutMeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<AboutMeEntity> aboutMelist;

    public Group<AboutMeEntity> getAboutMelist() {
        return aboutMelist;
    }

    public void setAboutMelist(Group<AboutMeEntity> aboutMelist) {
        this.aboutMelist = aboutMelist;
    }
}
