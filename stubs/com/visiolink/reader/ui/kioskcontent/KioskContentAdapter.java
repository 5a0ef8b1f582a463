// Stand-in for the host's kiosk adapter: keeps the activity, the current provisional and the appendix cards.
package com.visiolink.reader.ui.kioskcontent;

import com.visiolink.reader.BaseActivity;
import com.visiolink.reader.base.model.FullRSS;
import com.visiolink.reader.base.model.ProvisionalKt;
import com.visiolink.reader.base.model.Teaser;
import com.visiolink.reader.ui.YoutubeContentItem;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class KioskContentAdapter {

    protected final BaseActivity mActivity;
    protected final ProvisionalKt.ProvisionalItem mProvisional;
    public JSONObject mConfig;
    public JSONArray mAppendixCards;
    public final List<List<ProvisionalKt.ProvisionalItem>> mAppendixCardsAndProvisionalsLists = new ArrayList<>();
    public final List<String> mAppendixCardsTitles = new ArrayList<>();

    public KioskContentAdapter(BaseActivity activity, ProvisionalKt.ProvisionalItem provisionalLatest,
            List<Teaser> magazineTeasers, List<YoutubeContentItem> youtubeContentItems, List<FullRSS> rssList,
            boolean isFirstKioskTab, ProvisionalKt.ProvisionalItem provisionalPublication,
            boolean isSectionUnderCoverCard, OnListCollapsedListener listCollapsedListener) {
        mActivity = activity;
        mProvisional = provisionalLatest;
    }

    public void loadPublicationsForAppendixCards() {
    }

    public void notifyDataSetChanged() {
    }
}
