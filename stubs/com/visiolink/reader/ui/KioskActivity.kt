// Stand-ins for the host's kiosk screen and its YouTube content item.
package com.visiolink.reader.ui

import com.visiolink.reader.BaseActivity

class KioskActivity : BaseActivity()

class YoutubeContentItem
