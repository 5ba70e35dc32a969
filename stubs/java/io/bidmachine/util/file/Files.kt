// Stand-in for the BidMachine SDK's file extension io.bidmachine.util.file.isExistingFile.
package io.bidmachine.util.file

import java.io.File

fun File.isExistingFile(): Boolean = exists() && isFile
