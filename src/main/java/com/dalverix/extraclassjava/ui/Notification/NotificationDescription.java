/*
 * Shows one notification from its fragment arguments: title, date and text, with any missing key
 * shown as empty. While visible, it sets MainActivity's shared title and clears the home-page flag
 * in onResume.
 */
package com.dalverix.extraclassjava.ui.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import java.text.SimpleDateFormat;

/**
 * Detail of one notification. For the "web" and "webview" actions a button opens the target
 * through MainActivity.GotoPage.
 */
public class NotificationDescription extends Fragment {

    @Override
    public void onResume() {
        // notification_title is a static view in MainActivity and may be null, so it is checked
        // before use.
        if (MainActivity.notification_title != null) {
            MainActivity.notification_title.setText("Notification");
            AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        }
        MainActivity.isHomePage = false;
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification_description, container, false);
        if (container != null) {
            // Removes the container's current children before this view is added.
            container.removeAllViews();
        }

        // Missing arguments are treated as an empty bundle, so every value below falls back to "".
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String action = args.getString("action", "");
        final String webviewURL = args.getString("webviewURL", "");
        final String pagetitle = args.getString("pagetitle", "");
        final String url = args.getString("url", "");
        String date = args.getString("Date", "");

        // Same date format as the list; an unparsable date is shown as received.
        try {
            // A date in the pattern year-month-day hours:minutes:seconds is rewritten as day,
            // short month name and two-digit year, with month names from the default locale; an
            // empty or other-format date fails to parse and keeps its received text.
            date = new SimpleDateFormat("dd-MMM-yy").format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(date));
        } catch (Exception e) {
            e.getMessage();
        }

        ((TextView) root.findViewById(R.id.tv_desc_title)).setText(args.getString("Title", ""));
        ((TextView) root.findViewById(R.id.tv_desc_date)).setText(date);
        ((TextView) root.findViewById(R.id.tv_desc_notification)).setText(args.getString("Notification", ""));

        Button btn_desc_open = root.findViewById(R.id.btn_desc_open);
        // For any other action, or none, the button keeps the visibility set in the layout.
        if (action.equals("webview") || action.equals("web")) {
            btn_desc_open.setVisibility(View.VISIBLE);
            // The cast in the listener requires the host activity to be MainActivity; any other
            // host fails on click.
            btn_desc_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).GotoPage(action, webviewURL, pagetitle, url);
                }
            });
        }

        return root;
    }
}
