package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.home.HomeNewHouseFixedActivity;
import com.ralrinex.youfangku.module.CondoTour.CondoTourActivity;
import com.ralrinex.youfangku.subsidy.SubsidyActivity;

import java.util.ArrayList;

import org.xutils.x;

/**
 * Pager adapter that loops a banner strip. getCount is Integer.MAX_VALUE (0 with no banners) and
 * every position maps back to a view by modulo, so paging forward never runs out of pages.
 */
public class LoopUrlViewPager extends PagerAdapter implements View.OnTouchListener {
    private final ArrayList<String> titles;
    public ArrayList<View> views;
    public ArrayList<String> imageUrls;
    public ViewPager viewPager;
    public Context context;
    //手指按下的x坐标
    private int downX;
    //手指按下时y坐标
    private int downY;
    //手指松开时的x坐标
    private int upX;
    //手指松开时的y坐标
    private int upY;
    private int currentIndex;
    private long autoScrollInterval = 3000L;
    private boolean autoScrollEnabled = true;
    private int pagePosition;
    private final ArrayList<Boolean> pageFlags;

    public LoopUrlViewPager(final Context context, ArrayList<String> urls, ArrayList<String> titles, ViewPager vp) {
        this.context = context;
        this.imageUrls = urls;
        this.titles = titles;
        //创建pagerView
        views = new ArrayList() {{
            int position = 0;
            // Repeats the URL list until at least 4 views exist. For example, 2 URLs give 4 views
            // (0,1,0,1) and 3 URLs give 6. This keeps the pages held around the current one as
            // distinct View objects, since one View can have only one parent. An empty list gives
            // no views.
            while (size() < 4 && !imageUrls.isEmpty())
                for (position = 0; position < imageUrls.size(); position++) {
                    ImageView imgView = new ImageView(context);
                    // This is the index into imageUrls, and it is also used to index titles, so
                    // titles must be at least as long as imageUrls.
                    final int index = position;
                    imgView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Records which banner was pressed so the pager's ACTION_UP
                                    // can look up its title.
                                    currentIndex = index;
                                    break;
                                default:
                                    break;
                            }
                            // Returning false lets the event reach the pager, so swiping still
                            // works.
                            return false;
                        }
                    });
                    imgView.setBackgroundResource(R.drawable.none);
                    //加载网络图片
                    x.image().bind(imgView, urls.get(position));
                    add(imgView);
                }
        }};
        vp.setOnTouchListener(this);

        this.viewPager = vp;
        pagePosition = 0;
        // One flag per auto-scroll task, indexed by that task's pagePosition; true means that task
        // is stopped for good.
        pageFlags = new ArrayList<Boolean>();
        //自动滚动
        startAutoScroll();
    }

    /**
     * Each call starts a thread that loops forever. A task never exits; it only goes idle once its
     * flag is set.
     */
    private void startAutoScroll() {
        // The flag is added here, before the task starts, so a touch can always set it.
        pageFlags.add(pagePosition, false);
        new Thread(new AutoScrollTask(pagePosition)).start();
    }

    @Override
    public int getCount() {
        return views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    //将当前view添加至ViewGroup中
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //对演示项位置求余数得到view的实际position
        container.addView(views.get(position % views.size()));
        //将当前view返回给框架
        return views.get(position % views.size());
    }

    //移除超出缓存范围的view
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Uses the same modulo mapping as instantiateItem to find the view for this position.
        container.removeView(views.get(position % views.size()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            //当按下 viewpager 时，@pageFlags对应的值设为true
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Stops the current task permanently and pauses all tasks while the finger is
                // down.
                pageFlags.set(pagePosition, true);
                autoScrollEnabled = false;
                break;
            //松开 viewpager 时，若未跳转到补贴或看房团页面，则启动新的自动滚动任务
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                // Movement under 50 px on both axes counts as a tap. For example, down at
                // (100,200) and up at (130,210) is a tap. With no banners a tap opens nothing.
                if (Math.abs(upX - downX) < 50 && Math.abs(upY - downY) < 50 && !titles.isEmpty()) {
                    //这里编写单击ViewPager的逻辑代码
                    String title = titles.get(currentIndex);
                    // A banner with an empty title opens nothing.
                    if (!title.equals("")) {
                        Intent intent;
                        //"领取补贴"活动
                        if (title.equals("领取补贴")) {
                            intent = new Intent(context, SubsidyActivity.class);
                            intent.putExtra("name", title);
                            context.startActivity(intent);
                            break;
                        } else if (title.equals("郑州看房团")) {
                            intent = new Intent(context, CondoTourActivity.class);
                            intent.putExtra("name", title);
                            context.startActivity(intent);
                            break;
                        } else {
                            intent = new Intent(context, HomeNewHouseFixedActivity.class);
                            intent.putExtra("name", title);
                            context.startActivity(intent);
                        }
                    }
                }
                // Gives the next task a fresh flag slot, so the old task's true flag keeps it
                // stopped.
                pagePosition++;
                startAutoScroll();
                autoScrollEnabled = true;
            // ACTION_UP falls through to here, which only breaks.
            default:
                break;
        }
        return false;
    }

    //使用Thread实现循环滚动
    class AutoScrollTask implements Runnable {
        private final int position;

        public AutoScrollTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt is only logged, and the loop carries on.
                    Thread.sleep(autoScrollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (autoScrollEnabled && !pageFlags.get(position)) {
                    // Posted because setCurrentItem has to run on the UI thread, not this
                    // background thread.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // Increments without wrapping; the MAX_VALUE count allows this.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    });
                }
            }
        }
    }
}
