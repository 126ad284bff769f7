/*
 * Background task that fetches the current page of received challenges and rebuilds the received
 * list. It swaps that list in for whichever list is shown, gives it focus on its first row, and
 * then hides the loading indicator the caller showed.
 */
package unnamed;

final class ChallengeDeleteThread extends Thread
{
  private ChallengeListPage challengePage;

  ChallengeDeleteThread(ChallengeListPage page)
  {
    this.challengePage = page;
  }

  public final void run()
  {
    ChallengeListPage.loadReceivedChallenges(this.challengePage);
    this.challengePage.children.removeElement(this.challengePage.ownChallengesList);
    this.challengePage.children.removeElement(this.challengePage.receivedList);
    this.challengePage.buildReceivedList();
    this.challengePage.addItem(this.challengePage.receivedList);
    this.challengePage.receivedList.active = true;
    if (this.challengePage.ownChallengesList != null) {
      this.challengePage.ownChallengesList.active = false;
    }
    this.challengePage.receivedList.selectFirst();
    DataManager.hideLoading();
  }
}
