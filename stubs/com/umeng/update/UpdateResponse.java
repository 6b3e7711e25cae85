// Stand-in for the Umeng update SDK's update description (com.umeng.update.UpdateResponse), which no registry
// here serves. The app only names it as a parameter type; the stand-in never has an update to describe.
package com.umeng.update;

public class UpdateResponse {
}
