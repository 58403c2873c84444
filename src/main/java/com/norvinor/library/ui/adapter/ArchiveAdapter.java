/*
 * Binds a list of ArchiveBean saves to rows that show a picture, name, file time and share, read,
 * cover and delete buttons. getView fills one row per save and wires each button to forward that
 * save's id, or the bean itself for share, together with its position to the
 * ArchiveActionListener. setArchives and removeArchive change the held list and refresh the view.
 * The listener is checked at click time, so it can be set before or after the data.
 */
package com.norvinor.library.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.DimenRes;
import com.norvinor.LayoutRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.util.ArchiveExtractor;

import java.io.File;
import java.util.List;

public class ArchiveAdapter extends BaseAdapter {

    private int imageSize;
    private int imageHeight;
    private int placeholderHeight;
    private List<ArchiveBean> archives;

    private ArchiveActionListener listener;

    public ArchiveAdapter() {
        // Resource sizes are read once here: imageSize bounds both decode dimensions, and the two
        // heights size the info area with or without a picture.
        this.imageSize = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_160);
        this.imageHeight = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_80);
        this.placeholderHeight = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_60);
    }

    @Override
    public int getCount() {
        // With no list there are no rows, so getView runs only after setArchives has supplied a
        // list.
        return archives == null ? 0 : archives.size();
    }

    @Override
    public ArchiveBean getItem(int position) {
        // Positions outside the list throw from List.get.
        return archives == null ? null : archives.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ArchiveViewHolder holder;
        // Recycled rows already carry their holder as the tag, so child views are looked up only
        // on first inflation.
        if (convertView == null) {
            holder = new ArchiveViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_archive, null);
            holder.infoLayout = convertView.findViewById(ViewIds.layout_info);
            holder.pictureView = convertView.findViewById(ViewIds.iv_picture);
            holder.nameView = convertView.findViewById(ViewIds.tv_name);
            holder.timeView = convertView.findViewById(ViewIds.tv_time);
            holder.shareButton = convertView.findViewById(ViewIds.btn_share_archive);
            holder.readButton = convertView.findViewById(ViewIds.btn_read_archive);
            holder.coverButton = convertView.findViewById(ViewIds.btn_cover_archive);
            holder.deleteButton = convertView.findViewById(ViewIds.btn_delete_archive);
            convertView.setTag(holder);
        }
        holder = (ArchiveViewHolder) convertView.getTag();
        // There is no null check here; reaching this line means getCount was positive, so the list
        // is set.
        final ArchiveBean archive = archives.get(position);

        // 设置图片
        File pictureFile = TextUtils.isEmpty(archive.getLocalPicturePath())
                ? null
                : new File(archive.getLocalPicturePath());
        ViewGroup.LayoutParams lp = holder.infoLayout.getLayoutParams();
        // A missing or nonexistent file shrinks the info area and clears the old image, so a
        // recycled row never shows the previous save's picture.
        if (pictureFile == null || !pictureFile.exists()) {
            lp.height = placeholderHeight;
            holder.pictureView.setVisibility(View.GONE);
            holder.pictureView.setImageDrawable(null);
        } else {
            lp.height = imageHeight;
            holder.pictureView.setVisibility(View.VISIBLE);

            // The picture is decoded on every bind; a failed decode leaves the view visible but
            // blank at the image height.
            Bitmap bitmap = ArchiveExtractor.decodeBitmap(archive.getLocalPicturePath(),
                    imageSize, imageSize);
            if (bitmap == null) {
                holder.pictureView.setImageDrawable(null);
            } else {
                holder.pictureView.setImageBitmap(bitmap);
            }
        }
        // Reassigning the params applies the changed height to the layout.
        holder.infoLayout.setLayoutParams(lp);

        holder.nameView.setText(archive.getName());
        holder.timeView.setText(archive.getFileTime());

        // 根据分享按钮隐藏设置判定
        holder.shareButton.setVisibility(OperateManager.gameId != 0L
                && archive.getType() != ArchiveBean.NETWORK && !OperateManager.isShareHidden() ?
                View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind, so recycled rows act on the save now shown in
        // them; share hands over the whole bean.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(archive, position);
                }
            }
        });
        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRead(archive.getId(), position);
                }
            }
        });
        // Cover is offered only for NORMAL saves. Share, set above, is hidden for NETWORK saves, when
        // gameId is 0, or when sharing is hidden.
        holder.coverButton.setVisibility(archive.getType() == ArchiveBean.NORMAL ? View.VISIBLE : View.GONE);
        holder.coverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCover(archive.getId(), position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(archive.getId(), position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views and is stored as that row's tag.
     */
    static class ArchiveViewHolder {
        ViewGroup infoLayout;
        ImageView pictureView;
        TextView nameView;
        TextView timeView;
        Button shareButton;
        Button readButton;
        Button coverButton;
        Button deleteButton;
    }

    public void setArchives(List<ArchiveBean> archives) {
        this.archives = archives;
        notifyDataSetChanged();
    }

    public void removeArchive(int position) {
        if (archives == null) {
            return;
        }
        // Removes from the same list passed to setArchives, which is stored without copying, so
        // the caller's list shrinks too; an invalid position throws.
        archives.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(ArchiveActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback receives the row position, which matches the index removeArchive expects.
     */
    public interface ArchiveActionListener {
        void onShare(ArchiveBean archive, int position);

        void onRead(int id, int position);

        void onCover(int id, int position);

        void onDelete(int id, int position);
    }
}
