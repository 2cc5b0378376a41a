/*
 * Lists banks in a RecyclerView from four parallel lists, where index i of names, bankNames,
 * comments and imageUrls describes the same bank. Each row shows the two names and the comment.
 * Its image comes from a bundled drawable when getBankIcon knows the bank name, and from the URL
 * otherwise. Tapping a row's card records the bank name in Preferences and opens
 * BankDetailActivity with the same name as an extra.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.BankDetailActivity;
import com.ralvonia.ralvonia.constant.ImageLoader;

import app.prefs.Preferences;

import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankHolder> {
    /**
     * Parallel lists: the row count comes from names, so bankNames, comments and imageUrls must
     * each have at least as many entries, or binding throws IndexOutOfBoundsException.
     */
    private List<String> names, bankNames, comments, imageUrls;
    private Activity activity;

    public BankAdapter(Activity activity, List<String> names, List<String> bankNames, List<String> comments, List<String> imageUrls) {
        this.activity = activity;
        this.names = names;
        this.bankNames = bankNames;
        this.comments = comments;
        this.imageUrls = imageUrls;
    }

    /**
     * Maps an exact, case-sensitive bank name to a bundled drawable. Any other name gives 0, which
     * onBindViewHolder treats as having no icon. A null name throws NullPointerException, as a
     * switch on a null String does.
     */
    private int getBankIcon(String bankName) {
        switch (bankName) {
            case "CBE Birr":
                return R.drawable.bank_cbe_birr;
            case "Commercial Bank (ንግድ ባንክ)":
                return R.drawable.bank_cbe3;
            case "Abyssinia Bank":
                return R.drawable.bank_abysinnia2;
            case "Awash Bank":
                return R.drawable.bank_awash3;
            case "Dashen Bank":
                return R.drawable.bank_dashen;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(BankHolder holder, int position) {

        holder.defaultName.setText(names.get(position));
        holder.englishName.setText(bankNames.get(position));
        holder.commentText.setText(comments.get(position));


        // Banks without a bundled icon load their image using the imageUrls entry at the same
        // index.
        if (getBankIcon(bankNames.get(position)) == 0) {
            ImageLoader.loadImage(activity, holder.bankImage, imageUrls.get(position));
        } else {
            ImageLoader.loadImageResource(activity, holder.bankImage, getBankIcon(bankNames.get(position)));
        }


        // The listener keeps the position given to this bind and uses it to pick the bank name
        // when the card is tapped.
        holder.card.setOnClickListener(v -> openBankDetail(position, v));
    }

    /**
     * The bank name goes both into the Intent extra and into Preferences under the same key,
     * before the activity starts.
     */
    private void openBankDetail(int position, View view) {

        Intent intent = new Intent(activity, BankDetailActivity.class);
        intent.putExtra("bank_name", bankNames.get(position));
        Preferences.putString("bank_name", bankNames.get(position));
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    public BankHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_bank, viewGroup, false);
        return new BankHolder(view);
    }

    public static class BankHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView bankImage;
        private TextView englishName;
        private TextView defaultName;
        private TextView commentText;

        BankHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.itemBankCard);
            bankImage = (ImageView) itemView.findViewById(R.id.itemBankImage);
            englishName = (TextView) itemView.findViewById(R.id.itemBankEnglishLang);
            defaultName = (TextView) itemView.findViewById(R.id.itemBankDefaultLang);
            commentText = (TextView) itemView.findViewById(R.id.itemBankComment);
        }
    }
}
