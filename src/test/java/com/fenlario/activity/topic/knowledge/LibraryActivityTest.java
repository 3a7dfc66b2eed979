package com.fenlario.activity.topic.knowledge;

import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The knowledge library (the office grid's 文库): categories and documents with their attachments. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest extends SignedInPhone {

    @Test
    public void listsCategoriesAndDocuments() {
        open(LibraryActivity.class);
        assertTrue(shows("规章制度"));
        assertTrue(shows("技术文档"));
        assertTrue(shows("接口规范.docx"));
    }
}
