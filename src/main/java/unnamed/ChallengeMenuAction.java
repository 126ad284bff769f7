package unnamed;

final class ChallengeMenuAction extends DialogBox
{
  private ChallengeDetailPage page;

  ChallengeMenuAction(ChallengeDetailPage page)
  {
    this.page = page;
  }

  public final void onConfirm()
  {
    if (this.result == 1)
      ChallengeDetailPage.deleteChallenge(this.page, ChallengeDetailPage.selectedId);
  }
}
