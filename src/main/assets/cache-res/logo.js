window.gameLogo = "logo";
