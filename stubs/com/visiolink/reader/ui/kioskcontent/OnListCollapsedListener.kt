// Stand-in for the host's listener of collapsing kiosk lists.
package com.visiolink.reader.ui.kioskcontent

interface OnListCollapsedListener
