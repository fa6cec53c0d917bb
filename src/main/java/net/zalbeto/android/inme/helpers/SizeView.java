/*
 * A RelativeLayout widget for one product size: it shows a label, a count, and round plus/minus
 * buttons that add units to a cart, reserve units, or both. Every click checks limits against the
 * held SizeQuantity, changes it in place, and then calls updateStatus. updateStatus redraws the
 * views, fires onUpdateImmediately, and restarts a 2-second timer. When the timer fires, it hops
 * back through the Handler, fades in a translucent loading overlay and fires onUpdate. The overlay
 * stays until the owner calls endUpdate, so each onUpdate must be answered by one endUpdate.
 */
package net.zalbeto.android.inme.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.models.SizeQuantity;

public class SizeView extends RelativeLayout {
    /**
     * Callbacks for quantity changes: onUpdateImmediately runs on every accepted click, while
     * onUpdate runs only once clicks have paused for 2 seconds.
     */
    public interface IUpdateListener{
        void onUpdate();
        void onUpdateImmediately();
    }

    private String label;
    private SizeQuantity sizeQuantity;
    private IUpdateListener updateListener;
    /**
     * True only when reservations are shown and ordering is hidden; in that mode the count shows
     * reserved units instead of selected ones, and no cart plus button exists.
     */
    private boolean showingOnlyReservation = false;
    /**
     * Holds the pending debounce timer, or null before the first change; each change cancels it
     * and replaces it with a new one.
     */
    private Timer timer = null;
    /**
     * Bound to the Looper of the thread that builds the view, so timer callbacks can be run back
     * on that thread.
     */
    private Handler handler = new Handler();

    private TextView textViewLabel;
    private TextView textViewCount;
    private TextView textViewAddCart;
    /**
     * Holds the minus button of whichever section builds one: the cart section when ordering is
     * shown, else the reservation section.
     */
    private ImageView textViewRemoveCart;
    private RelativeLayout loadingLayout;
    private TextView textViewAddReservation;
    private TextView textViewReservationBadge;

    public SizeView(Context context) {
        this(context, true);
    }
    /**
     * Builds a view with both ordering and reservation sections.
     */
    public SizeView(Context context, boolean showReservation) {
        this(context, showReservation, true);
    }
    public SizeView(Context context, boolean showReservation, boolean showOrder) {
        super(context);
        // With both flags false, neither button section is built and only the label, count and
        // separators remain.
        showingOnlyReservation = showReservation && !showOrder;

        // Density converts dp to pixels, e.g. with density 2.0 a 30 dp button becomes 60 px; it is
        // read from the system resources, not from the given context.
        final float scale = Resources.getSystem().getDisplayMetrics().density;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The id lets the loading overlay align its top and bottom to this column, so it covers
        // exactly the buttons.
        linearLayout.setId(R.id.sizeButtonsLinearLayout);
        addView(linearLayout);

        textViewLabel = new TextView(context);
        textViewLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewLabel.setTextSize(12f);
        linearLayout.addView(textViewLabel);

        textViewCount = new TextView(context);
        textViewCount.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewCount.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewCount.setTextColor(Color.GRAY);
        textViewCount.setTextSize(16f);
        textViewCount.setText("0");
        linearLayout.addView(textViewCount);

        View separatorLine = new View(context);
        separatorLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * scale)));
        separatorLine.setBackgroundColor(Color.LTGRAY);
        linearLayout.addView(separatorLine);

        // One params object is shared by the cart plus and minus buttons and by the
        // reservation-only minus button, each 30 dp square and centered.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (30 * scale), (int) (30 * scale));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (5 * scale);

        if (showOrder)
            addOrderButtons(context, params, linearLayout);

        // Passing !showOrder means a reservation-only view gets its own minus button, while a
        // combined view gets a "Reserva" label and a count badge instead.
        if (showReservation)
            addReservationsButtons(context, params, linearLayout, !showOrder);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * scale));
        param2.topMargin = (int) (5 * scale);
        separatorLine = new View(context);
        separatorLine.setLayoutParams(param2);
        separatorLine.setBackgroundColor(Color.LTGRAY);
        linearLayout.addView(separatorLine);

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingParams.addRule(RelativeLayout.ALIGN_TOP, R.id.sizeButtonsLinearLayout);
        loadingParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sizeButtonsLinearLayout);
        loadingLayout = new RelativeLayout(context);
        // Alpha 200 of 255 gives a mostly opaque white veil that dims the buttons behind the
        // spinner during an update.
        loadingLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
        loadingLayout.setLayoutParams(loadingParams);
        addView(loadingLayout);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams) progressBar.getLayoutParams()).addRule(CENTER_IN_PARENT);
        loadingLayout.addView(progressBar);

        // Hidden until update() fades it in.
        loadingLayout.setVisibility(GONE);

        // Zero width with weight 1 lets a LinearLayout parent split its width evenly among sibling
        // SizeViews.
        LinearLayout.LayoutParams selfParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        selfParams.weight = 1;
        setLayoutParams(selfParams);
    }

    private void addReservationsButtons(Context context, ViewGroup.LayoutParams params, ViewGroup linearLayout, boolean addRemoveButton) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;

        RelativeLayout reservationLayout = new RelativeLayout(context);
        reservationLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) reservationLayout.getLayoutParams()).topMargin = (int) (5 * scale);
        linearLayout.addView(reservationLayout);

        // The gray background and "Reserva" caption mark the reservation area only when it sits
        // beside the cart buttons.
        if (!addRemoveButton) {
            reservationLayout.setBackgroundColor(Color.argb(255, 238, 238, 238));

            TextView reservationLabel = new TextView(context);
            reservationLabel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LayoutParams) reservationLabel.getLayoutParams()).addRule(CENTER_HORIZONTAL);
            reservationLabel.setText("Reserva");
            reservationLabel.setTextColor(Color.DKGRAY);
            reservationLabel.setTextSize(9f);
            reservationLayout.addView(reservationLabel);
        }

        // A generated id lets the badge below align its right edge to this button.
        int id = View.generateViewId();
        textViewAddReservation = new TextView(context);
        textViewAddReservation.setId(id);
        textViewAddReservation.setLayoutParams(new LayoutParams((int) (30 * scale), (int) (30 * scale)));
        ((LayoutParams) textViewAddReservation.getLayoutParams()).setMargins((int) (5 * scale), (int) (15 * scale), (int) (5 * scale), (int) (5 * scale));
        ((LayoutParams) textViewAddReservation.getLayoutParams()).addRule(CENTER_HORIZONTAL);
        textViewAddReservation.setGravity(Gravity.CENTER);
        textViewAddReservation.setText("+");
        textViewAddReservation.setTextColor(Color.WHITE);
        textViewAddReservation.setBackground(context.getResources().getDrawable(R.drawable.btn_orange_circle));
        textViewAddReservation.setTextSize(20f);
        textViewAddReservation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reservation is refused when nothing is set or available, or when no units are
                // free. Free units are available minus selected minus reserved, e.g. available 3,
                // selected 2, reserved 1 leaves 0, so an alert is shown.
                if (sizeQuantity == null || sizeQuantity.getQuantityAvailable() == 0) {
                    AlertHelper.show(getContext(), "Não há unidade disponível deste tamanho para reserva.");
                } else if (sizeQuantity.getQuantityAvailable() - (sizeQuantity.getQuantitySelected() + sizeQuantity.getQuantityReserved()) <= 0) {
                    AlertHelper.show(getContext(), "Você adicionou todas as unidades no seu carrinho.\nRemove do carrinho para adicionar em reserva.");
                } else {
                    sizeQuantity.setQuantityReserved(sizeQuantity.getQuantityReserved() + 1);
                    updateStatus();
                }
            }
        });
        reservationLayout.addView(textViewAddReservation);

        // In reservation-only mode the minus button goes into the outer column, below the
        // reservation layout, not inside it.
        if (addRemoveButton) {
            textViewRemoveCart = new ImageView(context);
            textViewRemoveCart.setLayoutParams(params);
            textViewRemoveCart.setImageDrawable(getResources().getDrawable(R.drawable.ic_minus));
            textViewRemoveCart.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            textViewRemoveCart.setBackground(context.getResources().getDrawable(R.drawable.btn_red_circle));
            textViewRemoveCart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when no quantity is set or none is reserved, so the
                    // reserved count never drops below zero.
                    if (sizeQuantity != null && sizeQuantity.getQuantityReserved() > 0) {
                        sizeQuantity.setQuantityReserved(sizeQuantity.getQuantityReserved() - 1);
                        updateStatus();
                    }
                }
            });
            linearLayout.addView(textViewRemoveCart);
        } else {
            textViewReservationBadge = new TextView(context);
            textViewReservationBadge.setBackground(getResources().getDrawable(R.drawable.btn_orange_circle_border));
            textViewReservationBadge.setLayoutParams(new LayoutParams((int) (15 * scale), (int) (15 * scale)));
            ((LayoutParams) textViewReservationBadge.getLayoutParams()).addRule(ALIGN_RIGHT, id);
            ((LayoutParams) textViewReservationBadge.getLayoutParams()).setMargins((int) (5 * scale), (int) (13 * scale), (int) (-5 * scale), (int) (5 * scale));
            reservationLayout.addView(textViewReservationBadge);
            textViewReservationBadge.setTextSize(9f);
            textViewReservationBadge.setGravity(Gravity.CENTER);
            textViewReservationBadge.setVisibility(GONE);
        }
    }

    private void addOrderButtons(Context context, ViewGroup.LayoutParams params, ViewGroup linearLayout) {
        textViewAddCart = new TextView(context);
        textViewAddCart.setLayoutParams(params);
        textViewAddCart.setGravity(Gravity.CENTER);
        textViewAddCart.setText("+");
        textViewAddCart.setTextColor(Color.WHITE);
        textViewAddCart.setBackground(context.getResources().getDrawable(R.drawable.btn_green_circle));
        textViewAddCart.setTextSize(20f);
        textViewAddCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart may hold up to available minus reserved units, e.g. available 5 and
                // reserved 2 caps it at 3, so a fourth click with 3 selected shows the alert.
                if (sizeQuantity == null || sizeQuantity.getQuantitySelected() >= sizeQuantity.getQuantityAvailable() - sizeQuantity.getQuantityReserved()) {
                    AlertHelper.show(getContext(), "Não há mais unidade disponível deste tamanho para adicionar ao carrinho.");
                } else {
                    sizeQuantity.setQuantitySelected(sizeQuantity.getQuantitySelected() + 1);
                    updateStatus();
                }
            }
        });
        linearLayout.addView(textViewAddCart);

        textViewRemoveCart = new ImageView(context);
        textViewRemoveCart.setLayoutParams(params);
        textViewRemoveCart.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        textViewRemoveCart.setImageDrawable(getResources().getDrawable(R.drawable.ic_minus));
        textViewRemoveCart.setBackground(context.getResources().getDrawable(R.drawable.btn_red_circle));
        textViewRemoveCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements stop at zero, and with no quantity set the click is ignored.
                if (sizeQuantity != null && sizeQuantity.getQuantitySelected() > 0) {
                    sizeQuantity.setQuantitySelected(sizeQuantity.getQuantitySelected() - 1);
                    updateStatus();
                }
            }
        });
        linearLayout.addView(textViewRemoveCart);
    }

    /**
     * Reads sizeQuantity directly, so it may only run after setSizeQuantity has supplied one; the
     * cart fields used here exist only when ordering is shown.
     */
    private void updateUI() {
        if (!showingOnlyReservation) {
            // The plus button turns gray exactly when the cart is at its cap of available minus
            // reserved, matching the limit enforced on click.
            if (sizeQuantity.getQuantitySelected() == sizeQuantity.getQuantityAvailable() - sizeQuantity.getQuantityReserved())
                textViewAddCart.setBackground(getResources().getDrawable(R.drawable.btn_gray_circle));
            else
                textViewAddCart.setBackground(getResources().getDrawable(R.drawable.btn_green_circle));
            textViewCount.setText(String.valueOf(sizeQuantity.getQuantitySelected()));
        }
        else
            textViewCount.setText(String.valueOf(sizeQuantity.getQuantityReserved()));

        // The badge exists only in the combined layout; it is hidden at zero and otherwise shows
        // the reserved count.
        if (textViewReservationBadge != null) {
            if (sizeQuantity.getQuantityReserved() == 0)
                textViewReservationBadge.setVisibility(GONE);
            else {
                textViewReservationBadge.setVisibility(VISIBLE);
                textViewReservationBadge.setText(String.valueOf(sizeQuantity.getQuantityReserved()));
            }
        }
    }

    /**
     * The UI is refreshed and the immediate listener told first; the debounced onUpdate follows
     * later from the timer.
     */
    private void updateStatus() {
        updateUI();
        scheduleUpdate();
        if (updateListener != null)
            updateListener.onUpdateImmediately();
    }

    // Restarts a 2 second delay so that quick successive changes trigger a single update
    private void scheduleUpdate() {
        if (timer != null)
            timer.cancel();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the work is posted to
                // the Handler before it touches views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Shows the overlay before notifying, so the buttons are covered while the owner processes the
     * change.
     */
    private void update() {
        showLoading(true);
        if (updateListener != null)
            updateListener.onUpdate();
    }

    /**
     * Fades out the overlay that update() showed; the listener's owner calls it once its onUpdate
     * work is done.
     */
    public void endUpdate() {
        showLoading(false);
    }

    private void showLoading(boolean show) {
        // The overlay is made visible before a fade-in so the animation can be drawn; for a
        // fade-out it is hidden only when the animation ends.
        if (show)
            loadingLayout.setVisibility(VISIBLE);

        // Showing animates alpha from 0 to 1, and hiding animates from 1 to 0, over 500 ms.
        AlphaAnimation animation = new AlphaAnimation(show ? 0f : 1f, !show ? 0f : 1f);
        animation.setDuration(500);
        animation.setFillBefore(true);
        // Fill after keeps the final alpha once the animation stops, so a shown overlay stays
        // opaque rather than snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE after the fade-out keeps the overlay in place until it is fully
                // transparent, and then removes it from layout.
                if (!show)
                    loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        loadingLayout.startAnimation(animation);
    }

    public void setLabel(String label) {
        this.label = label;
        textViewLabel.setText(label);
    }

    /**
     * Keeps the caller's object itself, so button clicks change the caller's SizeQuantity
     * directly; the count and badge are redrawn at once.
     */
    public void setSizeQuantity(SizeQuantity sizeQuantity) {
        this.sizeQuantity = sizeQuantity;
        updateUI();
    }

    public SizeQuantity getSizeQuantity() {
        return sizeQuantity;
    }

    public void setUpdateListener(IUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public IUpdateListener getUpdateListener() {
        return updateListener;
    }
}
