package com.example.threelibrary.search;

import android.os.Bundle;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.category.CategoryFragment;
import com.example.threelibrary.util.EventUtil;

/**
 * Search of the second-level categories, opened by the album picker's search field
 * (SearchAlbumActivity). Each search shows a new CategoryFragment for the text; a tapped row goes
 * out as event 10008, the choice the picker waits for, and closes this screen as it closes the
 * picker.
 */
public class SearchParentActivity extends DActivity {
    private EditText searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_parent);
        hasEvenBus = true;
        Minit(this, false);
        searchContent = findViewById(R.id.search_content);
        findViewById(R.id.right_menu).setOnClickListener(v -> search());
        searchContent.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        search();
    }

    private void search() {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchContent", searchContent.getText().toString());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        if (eventUtil.getTypeCode() == 10008) {
            finish();
        }
        super.doEvent(eventUtil);
    }
}
