/*
 * Shows the card catalog as a two-column scrolling list, with a category panel that slides in from
 * the right. onCreate takes the whole card list, the current filtered list and the categories from
 * the ApplicationArbiter application object. If any of them is missing it hands off to Main;
 * otherwise initialize sizes the layouts, wires CardViewAdapter and CategoryAdapter and starts
 * with every card shown. Picking a category runs categorizeCards, which replaces categorizedCards
 * and writes it back to the arbiter, then refreshes both lists and slides the panel. Both adapters
 * and the click listeners read the activity's fields and the static
 * Category.selectedCategoryIndex, so these must be set before the lists redraw.
 */
package com.cyriro.chatoncard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.chatoncard.R;
import com.cyriro.chatoncard.dto.Card;
import com.cyriro.chatoncard.dto.Category;
import com.cyriro.chatoncard.module.AppUtils;
import com.cyriro.chatoncard.module.ApplicationArbiter;
import com.cyriro.chatoncard.module.ButtonDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Showcase extends Activity
{
    /* ######## STATIC WIDGET ATTRIBUTE VALUE ######## */
    private static final float CARD_VIEW_ITEM_WIDTH = 138f;
    /**
     * Card tile height in dp, paired with CARD_VIEW_ITEM_WIDTH above; getView converts both to
     * pixels for the current display before sizing each CardView.
     */
    private static final float CARD_VIEW_ITEM_HEIGHT = 186f;
    /**
     * Share of the screen width taken by the category panel, and also the fraction of its own
     * width that MainLayout slides left to uncover it; the remaining fifth of the card list stays
     * visible while the panel is open.
     */
    private static final float SCROLL_POSITION_RATIO = 0.8f;

    /* ######## WIDGET ATTRIBUTES ######## */
    private CardViewAdapter cardViewAdapter;

    /**
     * True while the panel is hidden; toggleCategoryTabOpenAndClose flips it as soon as it
     * schedules a slide, not when the slide ends.
     */
    private boolean categoryTabClosed;
    /**
     * Set from onAnimationStart to onAnimationEnd; while it is true, toggle requests are dropped,
     * so a slide is never stacked on one already running.
     */
    private boolean categoryTabAnimating;

    /* ######## WIDGET ATTRIBUTES AND CONSTANTS NECESSARY FOR IMAGE LOADING ######## */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in initialize: a stub loading image is shown until the download finishes, and the
     * result is cached in memory and on disc.
     */
    private DisplayImageOptions options;

    /* ######## REQUIRED ATTRIBUTES FOR CARDS ######## */
    private ArrayList<Category> categories;
    /**
     * Every card as the arbiter holds it; categorizeCards only reads this list and sorts a copy of
     * it.
     */
    private ArrayList<Card> wholeCards;
    /**
     * Cards of the selected category, the list that the card rows and CardViewClickListener index
     * into; in the all-cards case it is the very same list object as wholeCards.
     */
    private ArrayList<Card> categorizedCards;

    /* ######## ETC ######## */
    private WindowManager mWinMgr;
    /**
     * Application object that holds the card lists; it receives each new categorizedCards.
     */
    private ApplicationArbiter info;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        /* ######## DEFAULT CREATION ROUTINE ######## */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcase);

        // The panel starts hidden, matching the initial layout in which MainLayout is not shifted.
        categoryTabClosed = true;

        /* ######## LOAD CARD AND CATEGORY ######## */
        // Load card informations and categories(category informations for list) from the ApplicationArbiter
        info = (ApplicationArbiter) getApplicationContext();
        wholeCards = info.getWholeCards();
        categorizedCards = info.getCategorizedCards();
        categories = info.getCategories();

        // Initialize the contents
        if(wholeCards == null || categorizedCards == null || categories == null)
        {
            // A missing list means the arbiter has no loaded data, so the screen goes back to Main
            // instead of building itself; initialize is skipped and cardViewAdapter stays null.
            Intent mainActivityIntent = new Intent(this, Main.class);
            startActivity(mainActivityIntent);
            finish();
        }
        else
        {
            initialize();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // ImageLoader is a process-wide singleton, so the loads this screen's rows queued are
        // halted once the screen is no longer visible.
        imageLoader.stop();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the views handed out by the card adapter, then the rest of the view tree,
        // before asking for a garbage collection.
        if(cardViewAdapter != null)
            cardViewAdapter.recycle();
        AppUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
        // Terminates the process, so no other activity of the app outlives this screen; not when
        // onCreate handed over to Main, which must go on running, nor when the screen is only
        // recreated for a turn of the phone.
        if(cardViewAdapter != null && !isChangingConfigurations())
            System.exit(0);
    }

    /**
     * Must run after the arbiter lists are in the fields, because the adapters read them on their
     * first layout. It ends with categorizeCards(null), so the list opens on all cards.
     */
    public void initialize()
    {
        /* ######## DISPLAY IMAGE OPTIONS INITIALIZATION ######## */
        // Set image loading options
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_card)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        /* ######## SETUP ImageViews ######## */
        ButtonDrawable.setupClickImageDrawable((ImageView) findViewById(R.id.categoryTabOpenBtn));

        /* ######## ETC INITIALIZATION ######## */
        // Set category tab and category list view width to 80% of the screen width
        mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // MainLayout gets the exact screen width in pixels, so sliding it by 0.8 of its own width
        // moves it exactly as far as the category panel is wide. On a 1080 px screen the panel is
        // 864 px wide and sits against the right edge that the slide uncovers.
        FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(
                mWinMgr.getDefaultDisplay().getWidth(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.MainLayout).setLayoutParams(mainLayoutParam);

        RelativeLayout.LayoutParams categoryParam = new RelativeLayout.LayoutParams(
                (int) (mWinMgr.getDefaultDisplay().getWidth() * SCROLL_POSITION_RATIO),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        categoryParam.leftMargin = (int) (mWinMgr.getDefaultDisplay().getWidth() * (1.f - SCROLL_POSITION_RATIO));
        findViewById(R.id.CategoryLayout).setLayoutParams(categoryParam);

        /* ######## SETUP ListViews ######## */
        final ListView cardListView = (ListView) findViewById(R.id.cardList);
        // Kept in a field because onDestroy recycles its views and keys the process exit on it
        // being set.
        cardViewAdapter = new CardViewAdapter(this);
        cardListView.setAdapter(cardViewAdapter);

        ListView categoryListView = (ListView) findViewById(R.id.CategoryListView);
        CategoryAdapter categoryAdapter = new CategoryAdapter(this);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Set the selected category index & set current categorized card list
                Category.selectedCategoryIndex = position;

                if(Category.selectedCategoryIndex >= 0)
                {
                    // The category id chooses the filter; categorizeCards handles an id equal to
                    // the categoryItemsPopular string on its own path, taking the top-ranked
                    // cards.
                    categorizeCards(
                            categories.get(Category.selectedCategoryIndex).getId());

                    // An empty result leaves the card adapter with only its header row, so the
                    // no-item notice is shown for that case and hidden otherwise.
                    if(categorizedCards.size() < 1)
                        findViewById(R.id.noItemAlertView).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.noItemAlertView).setVisibility(View.GONE);

                    // Reload card list
                    ((BaseAdapter) cardListView.getAdapter()).notifyDataSetChanged();
                    // Reload category list to draw checked item correctly
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();

                    // Passing the field reverses the panel's current state, which after a pick in
                    // the open panel slides it shut.
                    toggleCategoryTabOpenAndClose(categoryTabClosed);

                    // Jumps back to the header row, since the old scroll offset may lie beyond the
                    // end of the new, shorter list.
                    cardListView.setSelectionFromTop(0, 0);
                }
            }
        });

        /* ######## Card Categorization Routine ######## */
        // Card filtering with [All] category condition
        categorizeCards(null);
    }

    /**
     * Has the public void method(View) signature that an android:onClick layout attribute calls;
     * only the panel button id is handled, and any other id does nothing.
     */
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.categoryTabOpenBtn :
                toggleCategoryTabOpenAndClose(categoryTabClosed);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open panel; only with the panel closed does it ask whether to quit.
        if(!categoryTabClosed)
        {
            toggleCategoryTabOpenAndClose(categoryTabClosed);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.app_name));
            builder.setIcon(R.drawable.app_icon_small);
            builder.setMessage(getString(R.string.terminateConfirmMessage))
                    .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the onDestroy teardown directly; with the adapter built and no
                            // configuration change under way, that ends the process through its
                            // System.exit call.
                            onDestroy();
                        }
                    })
                    .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing to do
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * The parameter shadows the field and decides the direction of the slide. Every caller passes
     * the field, so each call reverses the current state, and nothing happens while
     * categoryTabAnimating is set.
     */
    private void toggleCategoryTabOpenAndClose(boolean categoryTabClosed)
    {
        final ViewGroup mainLayout = (ViewGroup) findViewById(R.id.MainLayout);

        if(!categoryTabAnimating)
        {
            TranslateAnimation anim;

            if(categoryTabClosed)
            {
                // Slides MainLayout left by 0.8 of its own width to uncover the panel; fill-after
                // keeps it drawn there until onAnimationEnd moves it for real.
                anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -SCROLL_POSITION_RATIO,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);

                // Set animation attributes
                anim.setFillAfter(true);
                anim.setDuration(300);
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        categoryTabAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim)
                    {
                        /*
                         * When Animation ends, An positive layout margin may remains behind the right of the card_showcase_list_view.
                         * After clear the animation, assign the 'right margin' to restrict and brighten the clicked area.
                         * Otherwise, margin which left in right of card_showcase_list_view is not clickable so you can't close the category tab by clicking area of margin.
                         */
                        mainLayout.clearAnimation();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                        params.gravity = Gravity.RIGHT;
                        // With gravity RIGHT and a right margin of 0.8 of its width, the layout's
                        // real position matches where the slide left it; a 1080 px wide layout
                        // gets an 864 px margin.
                        params.setMargins(0, 0, (int) (mainLayout.getWidth() * SCROLL_POSITION_RATIO), 0);
                        mainLayout.setLayoutParams(params);

                        categoryTabAnimating = false;
                    }
                });

                // Flipped at once, before the slide runs, so a tap during the slide already sees
                // the panel as open.
                this.categoryTabClosed = false;
            }
            else
            {
                // Slides right by the same fraction, starting from the shifted position that was
                // set when the panel opened.
                anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, SCROLL_POSITION_RATIO,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);

                // Set animation attributes
                anim.setFillAfter(true);
                anim.setDuration(300);
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        categoryTabAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim)
                    {
                        mainLayout.clearAnimation();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                        // Zero margins put the full-width layout back where it was before the
                        // panel opened.
                        params.setMargins(0, 0, 0, 0);
                        mainLayout.setLayoutParams(params);

                        categoryTabAnimating = false;
                    }
                });

                this.categoryTabClosed = true;
            }

            mainLayout.startAnimation(anim);
        }
    }

    /**
     * Handles three cases: null selects all cards, the popular id selects the top cards, and any
     * other id filters on each card's cid. The result replaces categorizedCards and is stored in
     * the arbiter, so the card adapter must be notified afterwards, as the category click handler
     * does.
     */
    private void categorizeCards(String cid)
    {
        if(cid != null)
        {
            // cid will be 'popular' when user select the 'popular' item in category list.
            // Because of that, check this case first.
            if(cid.equals(getString(R.string.categoryItemsPopular)))
            {
                // Sorting a copy leaves wholeCards in its own order; the ranking comes from Card's
                // natural ordering through Collections.sort.
                ArrayList<Card> sortedCardsByPopularity = new ArrayList<Card>();
                sortedCardsByPopularity.addAll(wholeCards);
                Collections.sort(sortedCardsByPopularity);

                categorizedCards = new ArrayList<Card>();

                // The count is parsed from a string resource each time; a non-numeric value would
                // throw NumberFormatException. The loop stops at whichever is smaller, the count
                // or the list: with a count of 10 and 6 cards, all 6 are taken.
                int numberOfPopularCards = Integer.parseInt(getString(R.string.number_of_popular_cards));
                for(int i = 0; i < numberOfPopularCards && i < sortedCardsByPopularity.size(); i++)
                {
                    categorizedCards.add(sortedCardsByPopularity.get(i));
                }

                // Only the temporary copy is emptied; the chosen cards are still referenced from
                // categorizedCards.
                sortedCardsByPopularity.clear();
            }
            else
            {
                // A local list shadows the field while it is filled, so the field is only replaced
                // once the filtering is done.
                ArrayList<Card> categorizedCards = new ArrayList<Card>();
                for(Card card : wholeCards)
                {
                    if(card.getCid().equals(cid))
                        categorizedCards.add(card);
                }

                this.categorizedCards = categorizedCards;
            }
        }
        else
        {
            // No copy is made here: categorizedCards and wholeCards become the same list object.
            categorizedCards = wholeCards;
        }

        // Written back on every path, so the arbiter's list always matches the one the adapter
        // shows.
        info.setCategorizedCards(categorizedCards);
    }

    /**
     * Row 0 is a header with the selected category's name, and each later row p shows card 2p-2 on
     * the left and card 2p-1 on the right.
     */
    public class CardViewAdapter extends BaseAdapter
    {
        public int selectedIndex = -1;
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Holds weak references to every view getView returns, with repeats when rows are reused,
         * so recycle can reach the views still alive without keeping them from collection.
         */
        private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

        public CardViewAdapter(Context context)
        {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void recycle()
        {
            // An entry whose view has already been collected hands null to recursiveRecycle.
            for (WeakReference<View> ref : mRecycleList) {
                AppUtils.recursiveRecycle(ref.get());
            }
        }

        public int getCount()
        {
            // One header plus one row per pair of cards, rounding up for an odd count: 5 cards
            // give ceil(2.5) + 1 = 4 rows, and the last row holds one card. An empty list gives
            // just the header.
            return (int) Math.ceil(categorizedCards.size() / 2.0) + 1;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            final CardViewHolder vh;

            // The header is inflated fresh each time and gets no tag, so if it later comes back as
            // convertView for a card row, the null-tag check forces a new card layout.
            if(position == 0)
            {
                convertView = mInflater.inflate(R.layout.card_showcase_header, parent, false);

                // Reads the static selected index, so the title follows the last category picked.
                String currentCategoryName = categories.get(Category.selectedCategoryIndex).getName();
                ((TextView) convertView.findViewById(R.id.cardListViewTitleText)).setText(currentCategoryName);
            }
            else
            {
                if(convertView == null || convertView.getTag() == null)
                {
                    convertView = mInflater.inflate(R.layout.card_showcase_item, parent, false);

                    vh = new CardViewHolder();
                    vh.cardViewLeftItem = (CardView) convertView.findViewById(R.id.cardViewLeftItem);
                    vh.cardViewRightItem = (CardView) convertView.findViewById(R.id.cardViewRightItem);
                    vh.cardShadowRightItem = (ImageView) convertView.findViewById(R.id.cardShadowRightItem);
                    vh.cardTypeLeftIcon = (ImageView) convertView.findViewById(R.id.cardTypeLeftIcon);
                    vh.cardTypeRightIcon = (ImageView) convertView.findViewById(R.id.cardTypeRightIcon);

                    convertView.setTag(vh);
                }
                else
                {
                    vh = (CardViewHolder) convertView.getTag();
                }

                // Setup width- and height- parameters for left, right card view
                Display display = getWindowManager().getDefaultDisplay();
                // Card size is recomputed from the dp constants for the current display on every
                // bind.
                final int cardViewWidthPx = (int) AppUtils.convertFromDpToPx(display, CARD_VIEW_ITEM_WIDTH);
                final int cardViewHeightPx = (int) AppUtils.convertFromDpToPx(display, CARD_VIEW_ITEM_HEIGHT);

                // The image URL joins the server, the image postfix, the card id and the
                // front-image file name with slashes.
                final String leftCardImageUrl = new StringBuilder(getString(R.string.url_server))
                        .append(getString(R.string.url_card_images_postfix))
                        .append("/").append(categorizedCards.get(position * 2 - 2).getId())
                        .append("/").append(getString(R.string.card_front_image_name))
                        .toString();
                // The callback captures this bind's holder; once the bitmap is shown,
                // ButtonDrawable's setup is applied again to that CardView.
                imageLoader.displayImage(leftCardImageUrl, vh.cardViewLeftItem, options, new ImageLoadingListener()
                {
                    @Override public void onLoadingStarted(String imageUri, View view)
                    {
                    }
                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                    }
                    @Override public void onLoadingCancelled(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        ButtonDrawable.setupClickImageDrawable(vh.cardViewLeftItem);
                    }
                });

                vh.cardViewLeftItem.setCardViewAppearance(cardViewWidthPx, cardViewHeightPx);
                vh.cardViewLeftItem.setOnClickListener(new CardViewClickListener());
                // The tag is the card's index in categorizedCards, which CardViewClickListener
                // reads back; for row 3 the left card gets 4.
                vh.cardViewLeftItem.setTag((position * 2) - 2);

                // Badge rule: a release 30 days ago or less shows the new icon, and so do future
                // dates and unparsable dates, for which dDay returns -1 and 0. Otherwise a hot
                // card shows the star and any other card shows none. Every branch sets visibility
                // because holders are reused.
                if(dDay(categorizedCards.get(position * 2 - 2).getReleaseDate()) <= 30)
                {
                    vh.cardTypeLeftIcon.setVisibility(View.VISIBLE);
                    vh.cardTypeLeftIcon.setImageResource(R.drawable.new_icon);
                }
                else
                {
                    if(categorizedCards.get(position * 2 - 2).isHot())
                    {
                        vh.cardTypeLeftIcon.setVisibility(View.VISIBLE);
                        vh.cardTypeLeftIcon.setImageResource(R.drawable.star_icon);
                    }
                    else
                    {
                        vh.cardTypeLeftIcon.setVisibility(View.GONE);
                    }
                }

                // The right slot exists only when the list reaches index 2p-1: for 5 cards, row 3
                // needs a size of at least 6, so its slot stays empty.
                if(categorizedCards.size() >= position * 2)
                {
                    if(dDay(categorizedCards.get(position * 2 - 1).getReleaseDate()) <= 30)
                    {
                        vh.cardTypeRightIcon.setVisibility(View.VISIBLE);
                        vh.cardTypeRightIcon.setImageResource(R.drawable.new_icon);
                    }
                    else
                    {
                        if(categorizedCards.get(position * 2 - 1).isHot())
                        {
                            vh.cardTypeRightIcon.setVisibility(View.VISIBLE);
                            vh.cardTypeRightIcon.setImageResource(R.drawable.star_icon);
                        }
                        else
                        {
                            vh.cardTypeRightIcon.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    vh.cardTypeRightIcon.setVisibility(View.GONE);
                }

                if(categorizedCards.size() >= position * 2)
                {
                    final String rightCardImageUrl = new StringBuilder(getString(R.string.url_server))
                            .append(getString(R.string.url_card_images_postfix))
                            .append("/").append(categorizedCards.get(position * 2 - 1).getId())
                            .append("/").append(getString(R.string.card_front_image_name))
                            .toString();
                    imageLoader.displayImage(rightCardImageUrl, vh.cardViewRightItem, options, new ImageLoadingListener()
                    {
                        @Override public void onLoadingStarted(String imageUri, View view)
                        {
                        }
                        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                        }
                        @Override public void onLoadingCancelled(String imageUri, View view)
                        {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            ButtonDrawable.setupClickImageDrawable(vh.cardViewRightItem);
                        }
                    });

                    vh.cardViewRightItem.setCardViewAppearance(cardViewWidthPx, cardViewHeightPx);
                    vh.cardViewRightItem.setOnClickListener(new CardViewClickListener());
                    vh.cardViewRightItem.setTag((position * 2) - 1);

                    vh.cardViewRightItem.setVisibility(View.VISIBLE);
                    vh.cardShadowRightItem.setVisibility(View.VISIBLE);
                }
                else
                {
                    // INVISIBLE, unlike GONE, keeps the empty slot's space in the row's layout.
                    vh.cardViewRightItem.setVisibility(View.INVISIBLE);
                    vh.cardShadowRightItem.setVisibility(View.INVISIBLE);
                }
            }

            mRecycleList.add(new WeakReference<View>(convertView));
            return convertView;
        }

    }

    /**
     * Opens CardPreviewer for the tapped card, after first closing the panel if it is open. The
     * extras are the card's index in categorizedCards, taken from the view tag set in getView, and
     * that card's name.
     */
    public class CardViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if(!categoryTabClosed)
                toggleCategoryTabOpenAndClose(categoryTabClosed);

            Intent cardViewIntent = new Intent(Showcase.this, CardPreviewer.class);
            cardViewIntent.putExtra("cardViewPosition", (Integer) v.getTag());
            cardViewIntent.putExtra("cardName", categorizedCards.get((Integer) v.getTag()).getName());
            startActivity(cardViewIntent);
        }
    }

    /**
     * One row per entry of categories, in the same order, so a row position is also the category
     * index used by the click handler.
     */
    public class CategoryAdapter extends BaseAdapter
    {
        private Context mContext;
        private LayoutInflater mInflater;

        public CategoryAdapter(Context c)
        {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount()
        {
            return categories.size();
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            CategoryViewHolder vh;

            // A row is reused only when it carries a holder tag; otherwise a fresh layout is
            // inflated and tagged.
            if(convertView == null || convertView.getTag() == null)
            {
                convertView = mInflater.inflate(R.layout.card_category_item, parent, false);

                vh = new CategoryViewHolder();
                vh.normalView = (RelativeLayout) convertView.findViewById(R.id.normal);
                vh.popularView = (RelativeLayout) convertView.findViewById(R.id.popular);
                vh.selectedView = (ImageView) convertView.findViewById(R.id.selected);
                vh.categoryName = (TextView) convertView.findViewById(R.id.categoryName);

                convertView.setTag(vh);
            }
            else
            {
                vh = (CategoryViewHolder) convertView.getTag();
            }

            // Select item will display a check icon
            if(position == Category.selectedCategoryIndex)
            {
                vh.selectedView.setVisibility(View.VISIBLE);
            }
            else
            {
                vh.selectedView.setVisibility(View.GONE);
            }

            // Row 1 always uses the separate popular layout and leaves its name text untouched;
            // every other row shows the normal layout with the category's name.
            if(position == 1) // Index 1 will set the popular row style.
            {
                	vh.normalView.setVisibility(View.GONE);
                	vh.popularView.setVisibility(View.VISIBLE);
            }
            else if(position < categories.size())
            {
                vh.categoryName.setText(categories.get(position).getName());

                vh.normalView.setVisibility(View.VISIBLE);
                vh.popularView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Views of one card row, looked up once and kept in that row's tag.
     */
    public static class CardViewHolder {
        public CardView cardViewLeftItem;
        public CardView cardViewRightItem;
        public ImageView cardShadowRightItem;
        public ImageView cardTypeLeftIcon;
        public ImageView cardTypeRightIcon;
    }

    /**
     * Views of one category row, looked up once and kept in that row's tag.
     */
    public static class CategoryViewHolder {
        public RelativeLayout normalView;
        public RelativeLayout popularView;
        public TextView categoryName;
        public ImageView selectedView;
    }

    /**
     * Counts the days from a yyyyMMdd date to now. It steps a calendar forward one day at a time
     * from that date's midnight while it is not after the current time, then returns the step
     * count minus one. A release two days ago takes three steps and returns 2; one dated today
     * returns 0; a future date takes no step and returns -1. A parse failure or any other
     * exception returns 0.
     */
    public int dDay(String end_date){
        int daysBetween=0;
        try{
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Calendar today = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();

            Date endDate = dateFormat.parse(end_date);
            cal.setTime(endDate);
            // Takes one iteration per day, so the work grows with the age of the date.
            while (!cal.after(today)) {
                daysBetween++;
                cal.add(Calendar.DATE, 1);
            }
            return daysBetween-1;
        }catch(Exception e){

        }

        return 0;
    }
}
