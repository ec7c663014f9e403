/*
 * Supplies the contact email address that the inherited translation screen uses.
 */
package com.lanmelix.gbwa.cleaner;

import unnamed.BaseTranslateActivity;

public class TranslateThisAppActivity extends BaseTranslateActivity {
    @Override
    protected String getContactEmail() {
        return "translator@mail.example";
    }
}
