/*
 * Bottom sheet that shows an HTML message passed in the "info" argument, with a link that opens
 * the support chat through CommonMethods.
 */
package app.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MultipleAccountDialog extends BottomSheetDialogFragment {

    private TextView message, contactSupport;
    private String stringMessage;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_multiple_account, container, false);

        message = view.findViewById(R.id.dialogMultipleText);
        contactSupport = view.findViewById(R.id.dialogMultipleContact);

        // If the dialog was created without arguments, getArguments returns null and the resulting
        // exception is only printed, leaving the message view as the layout defines it.
        try {
            stringMessage = getArguments().getString("info");
            CommonMethods.setHtmlText(message, stringMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        contactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonMethods.openSupportChat(getActivity());
            }
        });
        return view;
    }

}
