package unnamed;

final class ChallengeDeleteThread extends Thread
{
  private ChallengeDetailPage challengePage;

  ChallengeDeleteThread(ChallengeDetailPage page)
  {
    this.challengePage = page;
  }

  public final void run()
  {
    ChallengeDetailPage.refreshList(this.challengePage);
    this.challengePage.children.removeElement(this.challengePage.ownList);
    this.challengePage.children.removeElement(this.challengePage.detailList);
    this.challengePage.refreshLayout();
    this.challengePage.addItem(this.challengePage.detailList);
    this.challengePage.detailList.active = true;
    if (this.challengePage.ownList != null) {
      this.challengePage.ownList.active = false;
    }
    this.challengePage.detailList.selectFirst();
    DataManager.endLoading();
  }
}
