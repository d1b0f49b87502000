/*
 * Loads the PDF list for the chosen standard, subject and chapter from the server and shows it in
 * a RecyclerView. Tapping a row opens the PDF from external storage, and downloads it first if it
 * is not there. getPDFList reads the ids and auth key from "MyPrefs" and fills PdfListAdapter. A
 * row click sets the pdf_url and fileName fields, then calls either showPdf or, after a
 * write-storage permission check, downloadPDFFile, which streams the reply into XtraClass/fileName
 * and then calls showPdf. A loading indicator marks progress and the try_again layout marks
 * failure.
 */
package com.dalverix.extraclassjava.ui.home.PdfAndVideo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.MarshMallowPermission;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model.PdfAndVideoMain;
import com.dalverix.extraclassjava.ui.home.PdfAndVideo.Model.PdfList;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewFragment extends Fragment {

    private static final boolean GRID_LAYOUT = false;
    private static final int ITEM_COUNT = 2;
    ProgressDialog pDialog;

    public LinearLayout try_again;
    /**
     * Replaced by the list from the server; it stays empty if the request fails.
     */
    private List<PdfList> pdfArrayList = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public String deviceID = "";
    public String authkey = "";
    public String subjectId = "";
    public String standardId = "";
    public String chapterId = "";
    AVLoadingIndicatorView avi;

    /**
     * Takes no arguments; all of its input comes from shared preferences when the view is created.
     */
    public static RecyclerViewFragment newInstance() {
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        try_again = rootView.findViewById(R.id.try_again);
        avi = rootView.findViewById(R.id.avi);

        // The request starts each time the view is created, so a recreated view fetches the list
        // again.
        getPDFList();
        return rootView;
    }
    private void getPDFList() {

        // The indicator runs until one of the two callbacks stops it.
        Utils.startAnim(avi);
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());

        SharedPreferences shared = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Each read defaults to null when its key is missing, and that value goes to the request
        // unchanged.
        authkey = shared.getString("authkey", null);
        standardId = shared.getString("standard_Id", null);
        subjectId = shared.getString("subject_Id", null);
        chapterId = shared.getString("chapter_Id", null);

        APIInterface apiService = ApiClient2.getClient().create(APIInterface.class);

        Call<PdfAndVideoMain> call = apiService.getPdfAndVideoList(deviceID, authkey, standardId, subjectId,chapterId);
        // Retrofit on Android runs the request off the main thread and delivers onResponse or
        // onFailure on the main thread, so both callbacks change views directly.
        call.enqueue(new Callback<PdfAndVideoMain>() {
            @Override
            public void onResponse(Call<PdfAndVideoMain> call, final Response<PdfAndVideoMain> response) {
                // Three outcomes show try_again: no body, a status that is null or false, or a
                // null pdf list; only a true status with a list fills the recycler view.
                if (response.body() != null) {
                    Boolean status = response.body().getStatus();
                    Utils.stopAnim(avi);
                    if (status != null && status) {
                        pdfArrayList = response.body().getData().getPdf();

                        // The success state is set first and then undone below if the list turns
                        // out to be null.
                        try_again.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        if (pdfArrayList == null) {
                            try_again.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {

                            PdfListAdapter pdfListAdapter = new PdfListAdapter(getActivity(), pdfArrayList);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mRecyclerView.setHasFixedSize(true);
                            mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
                            mRecyclerView.setAdapter(pdfListAdapter);
                        }
                    } else {
                        try_again.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {

                    Utils.stopAnim(avi);
                    try_again.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Call<PdfAndVideoMain> call, Throwable t) {
                // On a network failure the indicator stops and try_again replaces the list; no
                // retry is made here.
                Utils.stopAnim(avi);
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                try_again.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Binds each PdfList entry to an item_chapters row that shows its name; the row's click
     * listener opens or downloads that PDF.
     */
    public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.ViewHolder> {
        List<PdfList> pdf_list;
        FragmentActivity activity;
        public PdfListAdapter(FragmentActivity activity, List<PdfList> pdf_list) {
            this.pdf_list = pdf_list;
            this.activity = activity;
        }
        @Override
        public PdfListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapters, parent, false);
            PdfListAdapter.ViewHolder viewHolder = new PdfListAdapter.ViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PdfListAdapter.ViewHolder holder, int position) {
            final PdfList myListData = pdf_list.get(position);
            holder.text_subject_name.setText(myListData.getName());
            holder.text_subject_name.setTextColor(activity.getResources().getColor(R.color.text_color_light_black));
            AppConstant.setHindVadodara_regular(holder.text_subject_name);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty url stops here with a toast, and nothing is written or
                    // downloaded.
                    if (myListData.getUrl() == null || myListData.getUrl().isEmpty()) {
                        Toast.makeText(getActivity(),"PDF not found",Toast.LENGTH_LONG).show();
                    } else {
                        // pdf_url and fileName are fragment fields read later by downloadPDFFile
                        // and showPdf; each download keeps the fileName of its own tap, so its
                        // reply is saved and opened under that name.
                        pdf_url = myListData.getUrl();
                        String root = Environment.getExternalStorageDirectory().toString();
                        // Files are kept in an "XtraClass" folder at the root of external storage;
                        // showPdf and downloadPDFFile build the same path, so all three must
                        // agree.
                        File myDir = new File(root + "/XtraClass");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        fileName = myListData.getName() + ".pdf";
                        // Slashes would be read as folder separators, so they are removed: "Unit
                        // 1/2" becomes "Unit 12.pdf", and all other characters are kept.
                        if (myListData.getName().contains("/")) {
                            String newname = myListData.getName().replace("/", "");
                            fileName = newname + ".pdf";
                        }
                        File file = new File(myDir, fileName);
                        // A file already saved under this name opens without contacting the
                        // server, so two rows with the same name open the same file.
                        if (file.exists()) {
                            showPdf();
                        } else {
                            MarshMallowPermission mMarshMallowPermission1 = new MarshMallowPermission(getActivity());
                            mMarshMallowPermission1.requestPermissionForWriteStorage();
                            mMarshMallowPermission1.requestPermissionForInternet();
                            mMarshMallowPermission1.requestPermissionForAccessNetworkState();
                            // The download starts at once only if write permission is already
                            // granted; otherwise the request with code 0 goes to
                            // onRequestPermissionsResult, which starts it.
                            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                downloadPDFFile(false);
                            } else {
                                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(getActivity());
                                mMarshMallowPermission1.requestPermissionForWriteStorage();

                            }
                        }
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // pdf_list is not null here, because the adapter is created only when the server list
            // is not null.
            return pdf_list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView text_subject_name;
            private RelativeLayout layout;
            public ViewHolder(View itemView) {
                super(itemView);
                this.text_subject_name = itemView.findViewById(R.id.text_subject_name);
                this.layout = itemView.findViewById(R.id.layout);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the code used for the write-storage request in the row click; the download
        // then uses the pdf_url and fileName that click set.
        switch (requestCode){
            case 0: {
                downloadPDFFile(false);
            }

        }
    }
    public void showPdf() {
        try {
            // Opens whatever file the fileName field names, so the field must already hold the
            // wanted file's name when this is called.
            File file = new File(android.os.Environment.getExternalStorageDirectory() + "/XtraClass/" + fileName);
            PackageManager packageManager = requireActivity().getPackageManager();
            Intent testIntent = new Intent(Intent.ACTION_VIEW);
            testIntent.setType("application/pdf");
            List list = packageManager.queryIntentActivities(testIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // A plain file URI can't be handed to another app on newer Android, so the file is
            // shared as a FileProvider content URI with a read grant; getUriForFile throws
            // IllegalArgumentException if no provider with this authority covers the file.
            Uri fileUri = FileProvider.getUriForFile(requireActivity(),"com.dalverix.xtraclass.provider", file);
            intent.setDataAndType(fileUri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            RecyclerViewFragment.this.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app that can view PDFs, is caught and ignored, so the tap
            // then shows nothing.
            e.getMessage();
        }

    }



    /**
     * One dialog field serves every download, and each call to downloadPDFFile replaces it with a
     * new dialog.
     */
    ProgressDialog mProgressDialog;
    private String pdf_url="";
    private String fileName ="";
    /**
     * isDownloadPdf only picks the dialog text; both calls shown pass false, so "Please wait.." is
     * used.
     */
    private void downloadPDFFile(boolean isDownloadPdf) {
        final String name = fileName;
        mProgressDialog = new ProgressDialog(getActivity());
        if (isDownloadPdf) {
            mProgressDialog.setMessage("Downloading file..");
        } else {
            mProgressDialog.setMessage("Please wait..");
        }
        mProgressDialog.show();

        Call<ResponseBody> call = ApiClient2.getClient().create(APIInterface.class).downloadPDF(pdf_url);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @SuppressLint("WrongThread")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed first, so it closes whichever path follows.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                fileName = name;
                String root;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                File pdfFile = null;
                try {

                    root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/XtraClass");
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    pdfFile = new File(myDir,fileName);
                    try {
                        if (!pdfFile.exists()) {
                            // The empty file is created before the body is checked; if the body is
                            // missing, it is deleted again below.
                            pdfFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ResponseBody responseBody = response.body();

                    // Retrofit gives a null body for non-2xx replies, so an HTTP error also ends
                    // in the "File not found" branch.
                    if (responseBody != null) {

                        // Copies in 1024-byte chunks, and read returns the number of bytes it
                        // actually read: a 2500-byte file takes writes of 1024, 1024 and 452
                        // bytes, then -1 ends the loop.
                        inputStream = new BufferedInputStream(responseBody.byteStream(), 8192);
                        outputStream = new FileOutputStream(pdfFile);
                        byte[] data = new byte[1024];
                        int count;
                        while ((count = inputStream.read(data)) != -1) {
                            outputStream.write(data, 0, count);
                        }
                        inputStream.close();
                        outputStream.close();

                        // The PDF opens only after both streams are closed, so the viewer gets the
                        // whole file.
                        showPdf();
                    } else {
                        try {
                            if (pdfFile.exists()) {
                                pdfFile.delete();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                            Log.e("Error", "error: " + e.getMessage());
                        }
                        // The toast uses the recycler view's context, so it needs the view to
                        // still exist when the reply arrives.
                        Toast.makeText(mRecyclerView.getContext(), "File not found", Toast.LENGTH_SHORT).show();

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed, so a later tap does not find it and open
                    // it as if it were complete.
                    pdfFile.delete();
                    Toast.makeText(mRecyclerView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Restores this download's name before deleting, so the cleanup hits the file this
                // call created.
                fileName = name;

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/XtraClass");
                try {
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file = new File(myDir,fileName);

                    if (file.exists()) {
                        // A leftover file with this name is deleted, so the next tap downloads
                        // again instead of opening it.
                        file.delete();
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Log.e("Error", "error: " + e.getMessage());
                }
                Toast.makeText(mRecyclerView.getContext(), "File not found", Toast.LENGTH_SHORT).show();

            }
        });

    }



}
