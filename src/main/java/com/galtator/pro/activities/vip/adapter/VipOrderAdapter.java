/*
 * Shows a list of GoodsItem purchase options, one row each, with current price, original price, a
 * discount flag, a duration and a background that marks the selected row. Selection lives in each
 * item's choose flag. A tap clears the flag on every item, sets it on the tapped one, stores it in
 * selectedOrder, redraws all rows and posts an OrderSelectedEvent on the default EventBus. Binding
 * a row whose item is already chosen also stores it and posts the event, so the event comes from
 * binds as well as taps. Each holder keeps its inflated text colours and icon margins so a
 * recycled row can be put back to them.
 */
package com.galtator.pro.activities.vip.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.bean.GoodsItem;
import com.galtator.pro.utils.DisplayFormatter;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.OrderSelectedEvent;

/**
 * Vip order adapter
 * vip选项的适配器
 */
public class VipOrderAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list reference, so the caller and the
     * adapter share the same list and the same item objects whose flags get flipped.
     */
    private List<GoodsItem> orders = new ArrayList<>();
    /**
     * Set to the last tapped item, or to any chosen item being bound.
     */
    private GoodsItem selectedOrder;
    private Context context;

    public VipOrderAdapter(List<GoodsItem> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    class OrderHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView chooseIcon;
        TextView daysText, currentPriceText, oldPriceText, flagText;
        /**
         * Captured once from the inflated layout, so every bind can undo the white text a
         * perpetual row applied earlier.
         */
        ColorStateList daysColors, currentPriceColors, oldPriceColors;
        ViewGroup.MarginLayoutParams chooseIconMargins;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            chooseIcon = itemView.findViewById(R.id.iv_choose);
            daysText = itemView.findViewById(R.id.tv_days);
            currentPriceText = itemView.findViewById(R.id.tv_current_price);
            oldPriceText = itemView.findViewById(R.id.tv_old_price);
            flagText = itemView.findViewById(R.id.tv_flag);
            daysColors = daysText.getTextColors();
            currentPriceColors = currentPriceText.getTextColors();
            oldPriceColors = oldPriceText.getTextColors();
            // A copy is kept because bind changes the icon's live layout params in place, and the
            // original margins would otherwise be lost.
            chooseIconMargins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) chooseIcon.getLayoutParams());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderHolder) holder, position);
    }

    @NonNull
    public OrderHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, parent, false));
    }

    public void bindHolder(@NonNull OrderHolder holder, int position) {
        //绑定数据
        GoodsItem item = orders.get(position);
        if (item.getIsFav() == 1) {//是否优惠
            // The formatter output is parsed back to a double, so it must be plain numeric text.
            double oldPrice = Double.parseDouble("" + DisplayFormatter.centsToYuan(item.getOldPrice()));
            double price = Double.parseDouble("" + DisplayFormatter.centsToYuan(item.getGoodPrice()));
            holder.flagText.setVisibility(View.VISIBLE);
            // The flag is current over original times 10, to one decimal: a price of 30 against 50
            // shows "6.0" followed by the vip_order_1 string.
            holder.flagText.setText(new DecimalFormat("0.0").format(price / oldPrice * 10) + context.getString(R.string.vip_order_1));
        } else {
            holder.flagText.setVisibility(View.INVISIBLE);
        }
        holder.oldPriceText.setText(context.getString(R.string.original_price) + " " + DisplayFormatter.centsToYuan(item.getOldPrice()) + " " + context.getString(R.string.vip_order_2));
        String currentPrice = "￥" + DisplayFormatter.centsToYuan(item.getGoodPrice());
        SpannableString spannableString = new SpannableString(currentPrice);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        // Shrinks only the first character, the "￥" sign, to half size.
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.currentPriceText.setText(spannableString);
        DisplayFormatter.setDurationText(holder.daysText, item.getGoodTime());
        // more than 3650 days counts as perpetual
        boolean isPerpetual = item.getGoodTime() / 1440 > 3650;
        // Colours are reset on every bind before the perpetual override, so recycled holders don't
        // keep white text.
        holder.daysText.setTextColor(holder.daysColors);
        holder.currentPriceText.setTextColor(holder.currentPriceColors);
        holder.oldPriceText.setTextColor(holder.oldPriceColors);
        if (isPerpetual) {
            // Perpetual rows hide the discount flag even when getIsFav() is 1.
            holder.flagText.setVisibility(View.INVISIBLE);
            holder.daysText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.currentPriceText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.oldPriceText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.oldPriceText.setText(context.getString(R.string.vip_order_3));
        }
        if (item.isChoose()) {
            holder.itemLayout.setBackgroundResource(R.drawable.bg_choose_order);
            holder.chooseIcon.setVisibility(View.VISIBLE);
            holder.chooseIcon.setBackgroundResource(R.mipmap.icon_pay_selected);
            if (isPerpetual) {
                // The 2dp offset is only set for perpetual rows. Other selected rows get the
                // inflated margins back, since a recycled holder may have shown a perpetual row.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.chooseIcon.getLayoutParams();
                params.setMargins(0, dpToPx(2), dpToPx(2), 0);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_choose_order_perpetual);
                holder.chooseIcon.setBackgroundResource(R.mipmap.icon_pay_selected_perpetual);
                // Setting the changed params back applies the new margins to the view.
                holder.chooseIcon.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.chooseIcon.getLayoutParams();
                params.setMargins(holder.chooseIconMargins.leftMargin, holder.chooseIconMargins.topMargin, holder.chooseIconMargins.rightMargin, holder.chooseIconMargins.bottomMargin);
                holder.chooseIcon.setLayoutParams(params);
            }
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.bg_normal_order);
            holder.chooseIcon.setVisibility(View.INVISIBLE);
            // The perpetual background replaces the normal one set just above; the icon margins
            // are left alone because the icon is hidden.
            if (isPerpetual) {
                holder.itemLayout.setBackgroundResource(R.drawable.bg_normal_order_perpetual);
            }
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice is by equals, so if two items are equal both end up chosen.
                for (GoodsItem order : orders) {
                    order.setChoose(false);
                    if (order.equals(item))
                        order.setChoose(true);
                }
                selectedOrder = item;
                // Rebinds every row so the backgrounds update; binding the now-chosen row posts
                // OrderSelectedEvent again through the check below.
                notifyDataSetChanged();
                EventBus.getDefault().post(new OrderSelectedEvent());
            }
        });
        if(item.isChoose()){
            selectedOrder = item;
            EventBus.getDefault().post(new OrderSelectedEvent());
        }

    }

    /**
     * Converts with the current density and truncates: 2 dp at density 3.0 gives 6 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
