package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

/**
 * Wraps the top-level Group of Category objects; each Category can hold its own sub-group, so the
 * whole tree hangs from this one field.
 */
public class CategoryResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<Category> docCategory;

    public Group<Category> getDocCategory() {
        return docCategory;
    }

    public void setDocCategory(Group<Category> docCategory) {
        this.docCategory = docCategory;
    }
}
