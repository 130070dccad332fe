package com.obbetro.volleyenhanced;

public final class R {
    public static final class attr {
        public static final int animate_changes=0x7f010002;
        public static final int default_image=0x7f010000;
        public static final int error_image=0x7f010001;
        public static final int in_animation=0x7f010003;
        public static final int out_animation=0x7f010004;
    }
    public static final class color {
        public static final int red=0x7f080000;
    }
    public static final class drawable {
        public static final int download=0x7f020020;
    }
    public static final class id {
        public static final int listview=0x7f0b00c9;
        public static final int registration_address_page_missing_field_layout=0x7f0b00c8;
        public static final int requesting_detail_page_detail_row_imageview=0x7f0b008b;
        public static final int requesting_detail_page_detail_row_txtView=0x7f0b008c;
    }
    public static final class layout {
        public static final int requesting_detail_detail_row=0x7f030024;
        public static final int warning_message=0x7f03002e;
    }
    public static final class styleable {
        /** Attributes that can be used with a AnimateImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AnimateImageView_animate_changes com.obbetro.volleyenhanced:animate_changes}</code></td><td></td></tr>
           <tr><td><code>{@link #AnimateImageView_in_animation com.obbetro.volleyenhanced:in_animation}</code></td><td></td></tr>
           <tr><td><code>{@link #AnimateImageView_out_animation com.obbetro.volleyenhanced:out_animation}</code></td><td></td></tr>
           </table>
           @see #AnimateImageView_animate_changes
           @see #AnimateImageView_in_animation
           @see #AnimateImageView_out_animation
         */
        public static final int[] AnimateImageView = {
            0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.obbetro.volleyenhanced.R.attr#animate_changes}
          attribute's value can be found in the {@link #AnimateImageView} array.
        @attr name com.obbetro.volleyenhanced:animate_changes
        */
        public static final int AnimateImageView_animate_changes = 0;
        /**
          <p>This symbol is the offset where the {@link com.obbetro.volleyenhanced.R.attr#in_animation}
          attribute's value can be found in the {@link #AnimateImageView} array.
        @attr name com.obbetro.volleyenhanced:in_animation
        */
        public static final int AnimateImageView_in_animation = 1;
        /**
          <p>This symbol is the offset where the {@link com.obbetro.volleyenhanced.R.attr#out_animation}
          attribute's value can be found in the {@link #AnimateImageView} array.
        @attr name com.obbetro.volleyenhanced:out_animation
        */
        public static final int AnimateImageView_out_animation = 2;
        /** Attributes that can be used with a NetworkImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #NetworkImageView_default_image com.obbetro.volleyenhanced:default_image}</code></td><td></td></tr>
           <tr><td><code>{@link #NetworkImageView_error_image com.obbetro.volleyenhanced:error_image}</code></td><td></td></tr>
           </table>
           @see #NetworkImageView_default_image
           @see #NetworkImageView_error_image
         */
        public static final int[] NetworkImageView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.obbetro.volleyenhanced.R.attr#default_image}
          attribute's value can be found in the {@link #NetworkImageView} array.
        @attr name com.obbetro.volleyenhanced:default_image
        */
        public static final int NetworkImageView_default_image = 0;
        /**
          <p>This symbol is the offset where the {@link com.obbetro.volleyenhanced.R.attr#error_image}
          attribute's value can be found in the {@link #NetworkImageView} array.
        @attr name com.obbetro.volleyenhanced:error_image
        */
        public static final int NetworkImageView_error_image = 1;
    }
}
