/*
 * Feeds the side-panel list. Position 0 is a header with the logo and a two-button language
 * switch, and position 10 is a separator. Every other position maps to an index into the parallel
 * `labels` and `images` arrays. With N labels there are N+2 rows: position 5 shows label 4 and
 * position 11 shows label 9. A row is highlighted when its label index equals
 * `activity.currentSelection`.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

class ListAdapter extends BaseAdapter {
    private MainActivity activity;
    /**
     * Icon array read by the same index as `labels`, so both resource arrays must list items in
     * the same order.
     */
    private TypedArray images;
    private String[] labels;
    private int layout;

    ListAdapter(int arrayId,int drawableId,MainActivity ct,int lay) {activity = ct;
        Resources res = activity.getResources();
        images = res.obtainTypedArray(drawableId);
        labels =  res.getStringArray(arrayId);
        layout = lay;
    }

    @Override
    public int getCount() {
        // The two extra rows are the header and the separator.
        return labels.length+2;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same mapping as getView: positions 1 to 9 subtract 1, and positions above 10
        // subtract 2.
        if(position == 0) return "Header";
        else if(position == 10) return "Separator";
        else return labels[position > 10 ? position - 2 : position - 1];
    }

    @Override
    public boolean isEnabled(final int position)
    {if(position == 0) return false;
        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        // A recycled vertical LinearLayout is taken to be the header and returned as is. Its
        // descriptions and colours are set only when it is first inflated.
        if(position == 0){
            if(convertView!=null&&convertView instanceof LinearLayout&&(((LinearLayout) convertView).getOrientation() == LinearLayout.VERTICAL)) {
                return convertView;
            }else{
                LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.layout_side_panel_head, parent, false);
                convertView.findViewById(R.id.dubai_logo).setContentDescription(Constants.AccessibilityText.LOGO[activity.currentLanguage]);
                convertView.findViewById(R.id.skyline).setContentDescription(Constants.AccessibilityText.SKYLINE[activity.currentLanguage]);
                LinearLayout languageSwitch = convertView.findViewById(R.id.lang_switch);
                // The switch's children are indexed by language, so `currentLanguage` must be 0 or
                // 1. The child at that index is the active language and the other child is the
                // target.
                final FontTextView currentLanguageTV = (FontTextView) languageSwitch.getChildAt(activity.currentLanguage);
                final FontTextView switchLanguageTV = (FontTextView) languageSwitch.getChildAt(1 - activity.currentLanguage);
                switchLanguageTV.setContentDescription(Constants.AccessibilityText.LANG_SWI_BTNS[1 - activity.currentLanguage]);
                currentLanguageTV.setContentDescription(Constants.AccessibilityText.LANG_SWI_BTNS[activity.currentLanguage]);
                // Only the other language's button can take focus, because the active one has
                // nothing to do.
                currentLanguageTV.setFocusable(false);
                switchLanguageTV.setFocusable(true);
                int accent = ContextCompat.getColor(activity, R.color.pink);
                int bgPan = ContextCompat.getColor(activity, R.color.side_pan_bg);

                // The active button is filled with the accent colour and uses panel-coloured text,
                // and the other button uses the reverse. Both backgrounds must be
                // GradientDrawables for these casts.
                GradientDrawable currbg = (GradientDrawable) currentLanguageTV.getBackground();
                currbg.setColor(accent);
                currentLanguageTV.setTextColor(bgPan);
                // An empty listener still makes the view clickable, so a tap on the active
                // language is consumed and does nothing.
                currentLanguageTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                GradientDrawable switchbg = (GradientDrawable) switchLanguageTV.getBackground();
                switchbg.setColor(bgPan);
                switchLanguageTV.setTextColor(accent);
                switchLanguageTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the flag is set and the drawer closed here. The language change
                        // itself is left to whatever reads `sideLanChange`.
                        activity.sideLanChange = true;
                        activity.layout.closeDrawer(activity.sidePanel);
                    }
                });
                return convertView;
            }

        }else if(position == 10){
            // The separator is inflated anew on every call, and any recycled view is ignored.
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.list_seperator, parent, false);
            return convertView;
        }
        Holder holder;
        // Map list position to item index, skipping the header and the separator
        int pos = position;
        // For example, position 3 gives index 2 and position 12 gives index 10.
        if(position>0&&position<= 9) pos-=1;
        else if(position>10)     pos-=2;


        // A recycled view is reused only when it already carries a Holder tag. Anything else, such
        // as a recycled header, is replaced with a freshly inflated item row.
        if (convertView != null&&convertView instanceof LinearLayout) {
            if(convertView.getTag() != null) {
                holder = (Holder) convertView.getTag();
            } else {
                LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(layout, parent, false);

                FontTextView labelTV = convertView.findViewById(R.id.label);
                ImageView imageV = convertView.findViewById(R.id.image);
                LinearLayout linearLayout = convertView.findViewById(R.id.litem);
                holder = new Holder(imageV, labelTV,linearLayout);
                convertView.setTag(holder);
            }
        } else {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(layout, parent, false);
            FontTextView labelTV = convertView.findViewById(R.id.label);
            ImageView imageV = convertView.findViewById(R.id.image);
            LinearLayout linearLayout = convertView.findViewById(R.id.litem);
            holder = new Holder(imageV, labelTV,linearLayout);
            convertView.setTag(holder);
        }

        Drawable drawable = images.getDrawable(pos);

        int backColor, textColor;
       // The comparison uses the label index, not the list position, so `currentSelection` counts
       // items without the header and separator.
       if(activity.currentSelection == pos){ backColor = ContextCompat.getColor(activity, R.color.side_list_sel_bg);
       textColor = ContextCompat.getColor(activity, R.color.pink);

       }else{
           backColor = ContextCompat.getColor(activity, android.R.color.transparent);
           textColor = ContextCompat.getColor(activity, R.color.side_list_color);

       }
        holder.llayout.setBackgroundColor(backColor);

        // The icon is tinted with the text colour using MULTIPLY. The CONNECT item's icon has its
        // filter cleared and keeps its own colours.
        drawable.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        if(pos == Constants.SidePanel.CONNECT )
        {drawable.clearColorFilter();

        }
        holder.label.setTextColor(textColor);
        holder.image.setImageDrawable(drawable);

        holder.label.setText(labels[pos]);

        return convertView;
    }

    /**
     * Caches a row's icon, label and container, so rebinding a recycled row skips the findViewById
     * lookups.
     */
    private static class Holder {
        public final ImageView image;
        public final FontTextView label;
        final LinearLayout llayout;

        Holder(final ImageView image, final FontTextView label, final LinearLayout llayout) {
            this.image = image;
            this.label = label;
            this.llayout = llayout;
        }
    }
}
