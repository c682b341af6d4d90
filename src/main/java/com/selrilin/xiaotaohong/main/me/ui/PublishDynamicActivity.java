/*
 * Builds a post from a text box, a photo grid and, when the programme button is checked, programme
 * fields. It sends the post in three stages: submit validates, upload sends the photos one by one
 * through chained callbacks, and publish posts either a programme or a dynamic with the collected
 * image records. The photos list is the shared state: the grid adapter, the cell click handler,
 * the picker result and the uploader all read or change it. A success response carrying
 * publishRadioPricing leads to a coin payment dialog. Otherwise, or after a successful payment,
 * published posts an RxBus event and closes the screen.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.selrilin.xiaotaohong.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapter.PhotoViewHolder;
import app.api.repository.ApiRepository;
import app.chat.ImageEngineProvider;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.common.upload.ImageUploader;
import app.common.upload.UploadChannel;
import app.common.upload.UploadType;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.dynamic.ui.PhotoActionSheet;
import app.net.data.DynamicAddParm;
import app.net.data.PayParamRequest;
import app.net.data.PricingVosInfo;
import app.net.data.ProgramAddParm;
import app.net.data.ProgramImageBean;
import app.net.data.RadioPublishInfo;
import app.util.ClickUtils;

/**
 * Publishes a dynamic or a programme: text, up to 9 photos (a tapped photo is burn-after-reading),
 * and for a programme its type, date and hour. When the server prices the publishing, it goes
 * live only once paid with coins.
 */
public class PublishDynamicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code that onActivityResult matches for picker results. The camera and the gallery
     * both use it.
     */
    private static final int REQUEST_PICK = 188;
    /**
     * Caps both the photo count and the grid cells, so the add cell disappears once nine photos
     * are chosen.
     */
    private static final int MAX_PHOTOS = 9;

    public ApiRepository repository;
    /**
     * Photos in display and upload order. A photo's checked flag is its burn-after-reading
     * setting.
     */
    public final List<LocalMedia> photos = new ArrayList<>();
    public RecyclerView.Adapter<PhotoViewHolder> photoAdapter;
    public RadioButton programButton;
    public EditText contentInput;
    public Spinner programmeSpinner;
    public EditText dateInput;
    public EditText timeInput;
    public CheckBox remarkedBox;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PublishDynamicActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new ViewModelProvider(this).get(ApiRepository.class);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        programButton = findViewById(R.id.publish_type_program);
        contentInput = findViewById(R.id.publish_content);
        programmeSpinner = findViewById(R.id.publish_programme);
        dateInput = findViewById(R.id.publish_date);
        timeInput = findViewById(R.id.publish_time);
        remarkedBox = findViewById(R.id.publish_remarked);
        final View programFields = findViewById(R.id.publish_program_fields);
        // The programme fields show only while the programme button is checked, and publish uses
        // the same check to pick the request.
        programButton.setOnCheckedChangeListener((b, checked) -> programFields.setVisibility(checked ? View.VISIBLE : View.GONE));
        List<String> names = new ArrayList<>();
        // Programme types run from 1 to 8, so spinner position p maps back to type p + 1 in
        // publish.
        for (int i = 1; i <= 8; i++) {
            names.add(ClickUtils.getProgrammeName(i));
        }
        programmeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        // The date defaults to today in yyyy-MM-dd, the text later sent as parm.date.
        dateInput.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        RecyclerView grid = findViewById(R.id.publish_photos);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new RecyclerView.Adapter<PhotoViewHolder>() {
            @Override
            public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PhotoViewHolder holder = new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_publish_photo, parent, false));
                // The activity's onItemClick handles every cell tap, including taps on the add
                // cell.
                holder.setOnItemClickListener(PublishDynamicActivity.this);
                return holder;
            }

            @Override
            public void onBindViewHolder(PhotoViewHolder holder, int position) {
                // Positions past the last photo get an empty LocalMedia, which the holder draws as
                // the add cell.
                holder.bind(PublishDynamicActivity.this, position < photos.size() ? photos.get(position) : new LocalMedia());
            }

            @Override
            public int getItemCount() {
                // One extra cell for adding, capped at nine. For example, 3 photos give 4 cells,
                // and 9 photos give 9 cells with no add cell.
                return Math.min(photos.size() + 1, MAX_PHOTOS);
            }
        };
        grid.setAdapter(photoAdapter);
        findViewById(R.id.publish_submit).setOnClickListener(v -> {
            // Rapid repeat taps are dropped before a submit starts.
            if (!ClickUtils.isFastClick()) {
                submit();
            }
        });
    }

    /** id 1 removes a photo; a tap on a photo turns burn-after-reading on or off; the last cell adds. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell sits at index photos.size(). It is tested first, so that position never
        // reaches photos.get.
        if (position >= photos.size()) {
            pickPhotos();
        } else if (id == 1) {
            // The holder reports id 1 for its remove control. Any other id on a photo toggles
            // burn-after-reading instead.
            photos.remove(position);
        } else {
            // The flag is stored on the LocalMedia itself, and upload later copies it into
            // image.fire.
            photos.get(position).setChecked(!photos.get(position).isChecked());
        }
        photoAdapter.notifyDataSetChanged();
    }

    public void pickPhotos() {
        new PhotoActionSheet(this).setListener(new PhotoActionSheet.PhotoActionListener() {
            @Override
            public void onFirstOption(QMUIBottomSheet dialog) {
                dialog.dismiss();
                // The camera returns one photo; onActivityResult still checks the cap.
                PictureSelector.create(PublishDynamicActivity.this).openCamera(PictureMimeType.ofImage()).forResult(REQUEST_PICK);
            }

            @Override
            public void onSecondOption(QMUIBottomSheet dialog) {
                dialog.dismiss();
                // maxSelectNum is the room left. For example, with 6 photos chosen the gallery
                // allows 3 more.
                PictureSelector.create(PublishDynamicActivity.this).openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageEngineProvider.getEngine())
                        .maxSelectNum(MAX_PHOTOS - photos.size())
                        .forResult(REQUEST_PICK);
            }
        }).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // The count is checked again, so the total stays at nine or fewer whatever the
                // picker returns.
                if (photos.size() < MAX_PHOTOS) {
                    photos.add(media);
                }
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void submit() {
        // A post counts as empty only when the trimmed text is blank and there are no photos;
        // either text or photos alone is enough.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim()) && photos.isEmpty()) {
            ToastUtils.show(R.string.publish_empty);
            return;
        }
        showLoading(getString(R.string.publish_loading));
        // The upload chain starts at photo 0 with a fresh list. With no photos, it publishes at
        // once.
        upload(0, new ArrayList<ProgramImageBean>());
    }

    /** Uploads the photos one after another, then publishes with their addresses. */
    private void upload(final int index, final List<ProgramImageBean> images) {
        // Every photo is uploaded at this point, and images holds one record per photo in grid
        // order.
        if (index == photos.size()) {
            publish(images);
            return;
        }
        final LocalMedia media = photos.get(index);
        // The compressed file is used when the picker produced one; otherwise the original path is
        // used.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        ImageUploader.uploadFile(new File(path), UploadType.UP_LOAD_TYPE_IMG, UploadChannel.TYPE_CHANNEL_IMG, "image/jpeg",
                (uploaded, error, message) -> {
                    // A failed upload stops the chain: nothing is published and the photos list is
                    // unchanged, so the next submit starts again from photo 0.
                    if (uploaded == null) {
                        hideLoading();
                        ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.publish_upload_failed) : message);
                        return;
                    }
                    ProgramImageBean image = new ProgramImageBean();
                    image.imageType = 1;
                    image.imageUrl = uploaded.finalUrl;
                    // fire carries the burn-after-reading flag set by tapping the photo.
                    image.fire = media.isChecked();
                    images.add(image);
                    // The next upload starts only inside this callback, so uploads run one at a
                    // time and keep their order.
                    upload(index + 1, images);
                });
    }

    private void publish(List<ProgramImageBean> images) {
        String token = SessionManager.getInstance().getToken();
        String content = contentInput.getText().toString().trim();
        int remarked = remarkedBox.isChecked() ? 1 : 0;
        LiveData<ApiResponse<RadioPublishInfo>> call;
        if (programButton.isChecked()) {
            ProgramAddParm parm = new ProgramAddParm();
            parm.content = content;
            parm.programmeId = programmeSpinner.getSelectedItemPosition() + 1;
            parm.date = dateInput.getText().toString().trim();
            // An empty hour field sends 0; otherwise the text is parsed as an integer hour.
            parm.time = TextUtils.isEmpty(timeInput.getText()) ? 0 : Integer.parseInt(timeInput.getText().toString());
            parm.remarked = remarked;
            parm.programImageAddDtos = images;
            // Programmes go through the API service and dynamics through a repository method. Both
            // give LiveData of the same response type, so one observer handles both.
            call = repository.getApiService().addRadioProgram(token, parm);
        } else {
            DynamicAddParm parm = new DynamicAddParm();
            parm.content = content;
            parm.remarked = remarked;
            parm.dynamicImageAddDtos = images;
            call = repository.addRadioDynamic(token, parm);
        }
        call.observe(this, response -> {
            hideLoading();
            // Status 200 with no pricing means the post is already live.
            if (response.code == 200) {
                if (response.data != null && response.data.publishRadioPricing != null) {
                    askToPay(response.data.publishRadioPricing);
                } else {
                    published();
                }
            } else if (response.code == 4000302 || response.code == 4000353) {
                // These two codes are handled as an invalid token.
                onTokenInvalid();
            } else {
                ToastUtils.show(response.message);
            }
        });
    }

    /** Publishing has a price: only a coin payment the server accepts puts it online. */
    private void askToPay(final PricingVosInfo pricing) {
        new AlertDialog.Builder(this).setTitle(R.string.tips)
                .setMessage(getString(R.string.publish_pay_message, pricing.gold))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (d, which) -> {
                    PayParamRequest request = new PayParamRequest();
                    request.amountType = 2;
                    // Pricing id, trade type and amount come straight from the server's pricing,
                    // so the payment matches the quoted gold shown in the message.
                    request.pricingId = pricing.id;
                    request.tradeType = pricing.tradeType;
                    request.amount = pricing.gold;
                    // No loading indicator is shown while paying. A failed payment only shows the
                    // server message, and the screen stays open.
                    repository.pay(SessionManager.getInstance().getToken(), request).observe(this, response -> {
                        if (response.code == 200) {
                            published();
                        } else {
                            ToastUtils.show(response.message);
                        }
                    });
                }).show();
    }

    private void published() {
        ToastUtils.show(R.string.publish_success);
        // Tells RxBus subscribers under EVENT_RELEASE_NEW_DYNAMIC that a new post went out, just
        // before the screen closes.
        RxBus.get().post("EVENT_RELEASE_NEW_DYNAMIC", Boolean.TRUE);
        finish();
    }
}
