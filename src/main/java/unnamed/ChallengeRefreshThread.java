/*
 * Background task that refetches the current page of own challenges and removes both lists from
 * the page. It adds a rebuilt own list with focus on its first row, then hides the loading
 * indicator the caller showed before starting it.
 */
package unnamed;

final class ChallengeRefreshThread extends Thread
{
  private ChallengeListPage challengePage;

  ChallengeRefreshThread(ChallengeListPage page)
  {
    this.challengePage = page;
  }

  public final void run()
  {
    ChallengeListPage.reloadChallenges(this.challengePage);
    this.challengePage.children.removeElement(this.challengePage.ownChallengesList);
    this.challengePage.children.removeElement(this.challengePage.receivedList);
    this.challengePage.buildOwnList();
    this.challengePage.addItem(this.challengePage.ownChallengesList);
    this.challengePage.ownChallengesList.active = true;
    if (this.challengePage.receivedList != null) {
      this.challengePage.receivedList.active = false;
    }
    this.challengePage.ownChallengesList.selectFirst();
    DataManager.hideLoading();
  }
}
