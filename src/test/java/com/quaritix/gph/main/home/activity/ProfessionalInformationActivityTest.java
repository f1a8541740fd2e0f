package com.quaritix.gph.main.home.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaritix.gph.AppTest;
import com.quaritix.gph.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
public class ProfessionalInformationActivityTest extends AppTest {

    @Test
    public void recommendedPostsShowAndALikeToggles() throws Exception {
        logIn();
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        ProfessionalInformationActivity activity = Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_first);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // most liked first: post 1 (1 like), then post 2
        View first = list.getChildAt(0);
        assertEquals("求购二手喷绘机一台，八成新以上", ((TextView) first.findViewById(R.id.tv_pub_content)).getText().toString().replace("\u3000", ""));
        View second = list.getChildAt(1);
        assertEquals("0", ((TextView) second.findViewById(R.id.tv_zan_no)).getText().toString());
        Thread.sleep(1000); // ClickUtils lets one click a second through
        tap(second.findViewById(R.id.iv_zan));
        waitFor(() -> server.store().where("informationLikes", "informationId", 2).size() == 1);
        waitFor(() -> "1".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_zan_no)).getText().toString()));
        Thread.sleep(1000);
        tap(list.getChildAt(1).findViewById(R.id.iv_zan));
        waitFor(() -> server.store().where("informationLikes", "informationId", 2).isEmpty());
    }

    @Test
    public void aPostStillOpensItsActionsAfterARefusedRefresh() throws Exception {
        logIn();
        Intent intent = new Intent(app, ProfessionalInformationActivity.class).putExtra("title", "专业信息");
        ProfessionalInformationActivity activity = Robolectric.buildActivity(ProfessionalInformationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_first);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        refuse("/information/pageRecommend");
        pullDown(list);
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tap(list.getChildAt(0).findViewById(R.id.iv_more));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
